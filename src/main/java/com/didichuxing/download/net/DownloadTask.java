/*
 * Describes one download request and, once copied, one byte-range segment of it: the URL, target
 * file name, listener, shared notifier and the inclusive range to fetch. The manager builds the
 * original through the builder, then makes one copy per segment and fills in the range, file and
 * DownloadInfo on each copy. The canceled flag is volatile because worker threads poll it while
 * other threads set it.
 */
package com.didichuxing.download.net;

import com.didichuxing.download.db.DownloadInfo;

import java.io.File;

public class DownloadTask implements Comparable {
    public volatile boolean canceled;
    public String fileName;
    public DownloadInfo info;
    public DownloadListener listener;
    public TaskNotifier notifier;
    public int priority;
    public long rangeEnd;
    public long rangeStart;
    public String url;
    public File file;

    public int compareTo(Object another) {
        return compare((DownloadTask) another);
    }

    public DownloadTask copy() {
        return new DownloadTask(this);
    }

    public DownloadTask(DownloadTaskBuilder builder) {
        this.url = builder.url;
        this.listener = builder.listener;
        this.priority = builder.priority;
        this.fileName = builder.fileName;
    }

    /**
     * The copy keeps URL, listener, notifier, priority and file name, but not the range, file or
     * info, which the caller sets for each segment.
     */
    public DownloadTask(DownloadTask task) {
        this.url = task.url;
        this.listener = task.listener;
        this.notifier = task.notifier;
        this.priority = task.priority;
        this.fileName = task.fileName;
    }

    public void cancel() {
        this.canceled = true;
    }

    public int compare(DownloadTask another) {
        // Every comparison returns 1, so priority plays no part in the ordering inside the
        // priority queue.
        return 1;
    }

    public static class DownloadTaskBuilder {
        public String fileName;
        public DownloadListener listener;
        public int priority;
        public String url;

        public DownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTaskBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DownloadTaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadTask build() {
            // A priority of 0 becomes 100; the notifier uses priority as the minimum number of
            // milliseconds between progress posts.
            if (this.priority == 0) {
                this.priority = 100;
            }
            return new DownloadTask(this);
        }
    }
}
