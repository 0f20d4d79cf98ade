/*
 * Coordinates the segments of one download request: every segment task holds the same notifier,
 * which throttles progress reports, forwards only the first error and reports completion after the
 * last segment finishes. Every listener call is posted to the main thread through an executor that
 * wraps a main-looper Handler. queue must be set, which DownloadQueue.enqueue does, before
 * progress can be summed.
 */
package com.didichuxing.download.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskNotifier {
    public DownloadQueue queue;
    public FileStorage fileStorage;
    /**
     * Counts segments that reached end of stream; it is compared with totalThreads to find the
     * last one.
     */
    public AtomicInteger finishedCount = new AtomicInteger();
    private long lastUpdateTime;
    public DownloadListener listener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor executor;
    /**
     * failed and complete let the error and task-finished callbacks fire at most once per request,
     * and either one stops further progress posts.
     */
    private volatile boolean failed;
    private volatile boolean complete;
    public int totalThreads;
    private DownloadTask task;

    TaskNotifier(DownloadTask downloadTask, int totalThreads, FileStorage fileStorage) {
        this.listener = downloadTask.listener;
        this.task = downloadTask;
        this.totalThreads = totalThreads;
        this.fileStorage = fileStorage;
        this.executor = new Executor() {
            public void execute(Runnable runnable) {
                TaskNotifier.this.mainHandler.post(runnable);
            }
        };
    }

    void notifyProgressIfDue() {
        if (complete || this.failed) {
            return;
        }
        long now = System.currentTimeMillis();
        // The first segment's priority is the minimum gap in milliseconds; the default 100 allows
        // about ten posts per second.
        if (now - this.lastUpdateTime >= ((long) this.task.priority)) {
            this.lastUpdateTime = now;
            synchronized (this) {
                // Both sums are read together under this notifier's lock, covering only the
                // segments still live in the queue.
                long downloadBytes = this.queue.getDownloadedBytes();
                long totalBytes = this.queue.getTotalBytes();
                if (this.task != null) {
                    postProgress(downloadBytes, totalBytes);
                }
            }
        }
    }

    private void postProgress(final long downloadBytes, final long totalBytes) {
        this.executor.execute(new Runnable() {
            public void run() {
                TaskNotifier.this.listener.onProgress(downloadBytes, totalBytes);
            }
        });
    }

    void notifyComplete() {
        if (!this.complete) {
            this.complete = true;
            this.executor.execute(new Runnable() {
                public void run() {
                    TaskNotifier.this.listener.onTaskFinished();
                }
            });
        }
    }

    void notifyError(final DownloadTask failedTask, final Throwable error, final int code) {
        // The segment leaves the live set even when an error callback was already sent.
        removeFromQueue(failedTask);
        if (!this.failed) {
            this.failed = true;
            this.executor.execute(new Runnable() {
                public void run() {
                    TaskNotifier.this.listener.onError(error, code);
                }
            });
        }
    }

    void removeFromQueue(DownloadTask downloadTask) {
        DownloadQueue downloadQueue = this.queue;
        if (downloadQueue != null) {
            downloadQueue.remove(downloadTask);
        }
    }

    void onTaskFinished(final DownloadTask finishedTask) {
        removeFromQueue(finishedTask);
        final int finished = this.finishedCount.incrementAndGet();
        // Posts the fixed pair 100 and 0 as downloaded and total, not real byte counts.
        postProgress(100L, 0L);
        this.executor.execute(new Runnable() {
            public void run() {
                // The count is taken when the segment ends, so only the post of the last segment
                // to finish creates the file and reports completion.
                if (finished == TaskNotifier.this.totalThreads) {
                    try {
                        // The final file is created from the segment's file name, and a failure
                        // there is reported with code 4.
                        TaskNotifier.this.listener.onDownloadComplete(TaskNotifier.this.fileStorage.createFile(finishedTask.fileName));
                    } catch (IOException e) {
                        e.printStackTrace();
                        TaskNotifier.this.listener.onError(e, 4);
                    }
                }
            }
        });
    }
}
