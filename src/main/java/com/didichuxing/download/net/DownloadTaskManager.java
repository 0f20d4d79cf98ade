/*
 * Runs a download request: start checks the network and duplicates, reports an already finished
 * file at once, and otherwise hands the work to a single background executor. That thread either
 * resumes from segment records found in the DAO or asks the server for the content length and
 * splits the file into one range per thread. Each segment becomes a DownloadTask copy that shares
 * one TaskNotifier and is enqueued on the DownloadQueue, whose workers start in the constructor.
 * currentTask and notifier are shared fields that every accepted start resets, so setup errors
 * reach the listener of the most recently started task.
 */
package com.didichuxing.download.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.download.DownloadManager;
import com.didichuxing.download.NetworkUtils;
import com.didichuxing.download.db.DownloadInfo;
import com.didichuxing.download.db.DownloadInfoDao;
import com.didichuxing.upgrade.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadTaskManager implements DownloadManager {
    /**
     * Set by each accepted start; notifyError and notifyFileReady report through this task's
     * listener.
     */
    public DownloadTask currentTask;
    private Connection.ConnectionFactory connectionFactory;
    private Context context;
    /**
     * A single thread, so the length lookup and segment dispatch of successive starts run one
     * after another.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private DownloadInfoDao dao;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The notifier shared by every segment of the current request; start clears it so that the
     * next dispatch creates a fresh one.
     */
    private TaskNotifier notifier;
    private DownloadQueue queue;
    private FileStorage fileStorage;
    private int threadCount;

    public static class DownloadTaskManagerBuilder {
        public Connection.ConnectionFactory connectionFactory;
        public Context context;
        public DownloadInfoDao dao;
        public FileStorage fileStorage;
        public int threadCount;

        public DownloadTaskManagerBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DownloadTaskManagerBuilder setDao(DownloadInfoDao dao) {
            this.dao = dao;
            return this;
        }

        /**
         * connectionFactory, threadCount and fileStorage have no setters, so they fall back to
         * HTTP connections, one thread and the ApkFileProvider instance unless assigned through
         * the public fields.
         */
        public DownloadTaskManager build() {
            if (this.context == null) {
                throw new NullPointerException("context must be not null");
            } else if (this.dao == null) {
                throw new NullPointerException("downloadDao must be not null");
            } else {
                if (this.connectionFactory == null) {
                    this.connectionFactory = new HttpConnection.HttpConnectionFactory();
                }
                if (this.threadCount == 0) {
                    this.threadCount = 1;
                }
                if (this.fileStorage == null) {
                    this.fileStorage = ApkFileProvider.getInstance();
                }
                return new DownloadTaskManager(this);
            }
        }
    }

    public DownloadTaskManager(DownloadTaskManagerBuilder builder) {
        this.connectionFactory = builder.connectionFactory;
        this.context = builder.context;
        this.threadCount = builder.threadCount;
        this.dao = builder.dao;
        this.fileStorage = builder.fileStorage;
        this.queue = new DownloadQueue(this.threadCount, this.connectionFactory, this.dao, this.context);
        // Workers start here and block on the queue until segments arrive.
        this.queue.startWorkers();
    }

    @Override
    public void start(final DownloadTask downloadTask) {
        // A missing network is reported with code 1 on the calling thread, before any state
        // changes.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            downloadTask.listener.onError(new IOException("net work not available"), 1);
            Logger.log("UpgradeSDK_FileManager", "当前网络不可用");
        } else if (this.queue.isDuplicate(downloadTask)) {
            Logger.log("UpgradeSDK_FileManager", "下载任务已经存在了");
        } else {
            this.notifier = null;
            this.currentTask = downloadTask;
            // If the final file already exists, completion is reported synchronously through
            // currentTask, which was just set to this task.
            File fileName = this.fileStorage.findFile(downloadTask.fileName);
            if (fileName == null || !fileName.exists()) {
                try {
                    // If storage isn't ready, the provider instance is initialised; an IOException
                    // from this or from getTempFile is reported with code 4.
                    if (!this.fileStorage.isStorageAvailable()) {
                        ApkFileProvider.getInstance().init(this.context);
                    }
                    // The temp file is resolved on the calling thread and captured for the
                    // background run.
                    final File tempFile = this.fileStorage.getTempFile(downloadTask.fileName);
                    this.executor.execute(new Runnable() {
                        public void run() {
                            DownloadTaskManager.this.startDownload(downloadTask, tempFile);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadTask.listener.onError(e, 4);
                }
            } else {
                Logger.log("UpgradeSDK_FileManager", "已经下载完成了");
                notifyFileReady();
            }
        }
    }

    @Override
    public void stop() {
        // Tasks are flagged canceled and cleared before the worker threads are told to stop and
        // interrupted.
        this.queue.cancelAll();
        this.queue.stopWorkers();
    }

    public void startDownload(DownloadTask downloadTask, File file) {
        List<DownloadInfo> cachedInfos = this.dao.findByUrl(downloadTask.url);
        // Any stored segment record for the URL means a resume; otherwise the download starts
        // fresh with a length lookup.
        if (cachedInfos == null || cachedInfos.size() <= 0) {
            long contentLength = 0;
            try {
                // An IOException from the lookup is reported with code 1, and a failed space check
                // with code 5.
                contentLength = fetchContentLength(downloadTask);
                if (!this.fileStorage.hasSpace(contentLength)) {
                    notifyError(new IOException("not enough space."), 5);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                notifyError(e, 1);
                return;
            }
            // -1 means no usable length, so the file can't be split into ranges.
            if (contentLength == -1) {
                notifyError(new IllegalArgumentException("content length 返回-1"), 1);
                Logger.log("UpgradeSDK_FileManager", "content length 返回-1");
                return;
            }
            Logger.log("UpgradeSDK_FileManager", "总长度:" + NetworkUtils.formatFileSize(contentLength));
            dispatchSegments(downloadTask, contentLength, file);
            return;
        }
        resumeFromCache(downloadTask, file);
    }

    private void notifyFileReady() {
        // Completion hands over the stored file for the task's file name, not the temp file.
        this.currentTask.listener.onDownloadComplete(this.fileStorage.getFile(this.currentTask.fileName));
    }

    private void notifyError(final Throwable error, final int code) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                // currentTask is read when the post runs on the main thread, not when the error
                // was raised.
                DownloadTaskManager.this.currentTask.listener.onError(error, code);
            }
        });
    }

    private void resumeFromCache(DownloadTask downloadTask, File file) {
        List<DownloadInfo> cachedInfos = this.dao.findByUrl(downloadTask.url);
        // A null list is reported with code 10 straight to this task's listener, on the executor
        // thread.
        if (cachedInfos == null) {
            downloadTask.listener.onError(new IOException("read cache file failed"), 10);
            return;
        }
        for (DownloadInfo info : cachedInfos) {
            DownloadTask copy = downloadTask.copy();
            copy.info = info;
            // Resume one byte before the saved progress
            copy.rangeStart = info.start + (info.progress > 0 ? info.progress - 1 : 0);
            copy.rangeEnd = info.end;
            copy.file = file;
            // Example: start 1000 and progress 300 give rangeStart 1299 and progress 299, so
            // refetching byte 1299 brings progress back up; a segment ending at 1999 then reaches
            // progress 1000, equal to its size.
            long progress = 0;
            if (info.progress > 0) {
                progress = info.progress - 1;
            }
            info.progress = progress;
            Logger.log("UpgradeSDK_FileManager", "线程 " + info.threadId + " 已经下载了 " + NetworkUtils.formatFileSize(info.progress));
            if (this.notifier == null) {
                // Only the first segment creates the notifier, sized to the number of records, so
                // every segment shares one finished count.
                this.notifier = new TaskNotifier(copy, cachedInfos.size(), this.fileStorage);
            }
            copy.notifier = this.notifier;
            this.queue.enqueue(copy);
        }
    }

    private void dispatchSegments(DownloadTask downloadTask, long length, File file) {
        long rangeEnd;
        // Integer division leaves the remainder to the last segment: length 1003 with 2 threads
        // gives 0..500 and 501..1002.
        long segmentLength = length / ((long) this.threadCount);
        Logger.log("UpgradeSDK_FileManager", "平均长度:" + NetworkUtils.formatFileSize(segmentLength));
        for (int i = 0; i < this.threadCount; i++) {
            DownloadTask copy = downloadTask.copy();
            long rangeStart = ((long) i) * segmentLength;
            if (i != this.threadCount - 1) {
                rangeEnd = ((((long) i) + 1) * segmentLength) - 1;
            } else {
                rangeEnd = length - 1;
            }
            // Each segment's record carries its thread index and the full length; workers, not
            // this method, save the records.
            copy.info = DownloadInfo.create(downloadTask.url, rangeStart, rangeEnd, i, length);
            copy.file = file;
            if (this.notifier == null) {
                this.notifier = new TaskNotifier(copy, this.threadCount, this.fileStorage);
            }
            copy.rangeStart = rangeStart;
            copy.rangeEnd = rangeEnd;
            copy.notifier = this.notifier;
            this.queue.enqueue(copy);
        }
    }

    private long fetchContentLength(DownloadTask downloadTask) throws IOException {
        // Only the reported content length of this 0..0 range request is used.
        Connection connection = this.connectionFactory.create(downloadTask.url, 0, 0);
        connection.connect(true);
        return connection.getContentLength();
    }
}
