/*
 * Runs one download thread that takes segment tasks from the shared blocking queue and streams
 * each segment's byte range into the target file at its own offset. While data flows, it adds to
 * the segment's DownloadInfo progress and asks the shared TaskNotifier for throttled progress
 * posts. At end of stream it marks the segment finished and reports it. An unfinished segment has
 * its record inserted through the DAO when its download ends or the thread is interrupted, which
 * is what later lets the manager resume it. cancel clears the running flag and interrupts, ending
 * both the read loop and the take loop.
 */
package com.didichuxing.download.net;

import android.content.Context;

import com.didichuxing.download.NetworkUtils;
import com.didichuxing.download.db.DownloadInfo;
import com.didichuxing.download.db.DownloadInfoDao;
import com.didichuxing.upgrade.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;

public class DownloadWorker extends Thread {
    private Connection.ConnectionFactory connectionFactory;
    private Context context;
    private DownloadInfo info;
    private DownloadInfoDao dao;
    private TaskNotifier notifier;
    /**
     * Set only when a segment's stream ends; it stops the record insert for that segment.
     */
    private volatile boolean finished;
    private BlockingQueue<DownloadTask> queue;
    /**
     * Volatile because cancel runs on another thread.
     */
    private volatile boolean running = true;
    private DownloadTask task;
    private int threadId;

    DownloadWorker(BlockingQueue<DownloadTask> queue, Connection.ConnectionFactory connectionFactory, int threadId, DownloadInfoDao dao, Context context) {
        this.queue = queue;
        this.connectionFactory = connectionFactory;
        this.threadId = threadId;
        this.dao = dao;
        this.context = context;
    }

    public void run() {
        while (this.running) {
            try {
                setName("DownloadDispatcher-Idle");
                // Blocks until a segment is available; an interrupt while waiting lands in the
                // catch below.
                this.task = this.queue.take();
                // Reset for each task so that the previous segment's completion doesn't stop
                // saving the new segment's record.
                this.finished = false;
                setName("DownloadDispatcher-downloading");
                this.info = this.task.info;
                Logger.log("UpgradeSDK_Download", "thread id is " + this.info.threadId + " 开始工作");
                this.notifier = this.task.notifier;
                download();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.log("UpgradeSDK_Download", "线程被 " + this.threadId + "打断了 completed" + this.finished);
                // On interrupt, an unfinished segment's record is inserted so its progress
                // survives, and the task leaves the queue's live set.
                if (!(this.dao == null || this.finished || this.info == null)) {
                    this.dao.insert(this.info);
                }
                if (this.notifier != null) {
                    this.notifier.removeFromQueue(this.task);
                }
            }
        }
    }

    private void download() {
        // The request covers only this segment's inclusive range.
        Connection connection = this.connectionFactory.create(this.task.url, this.task.rangeStart, this.task.rangeEnd);
        RandomAccessFile randomAccessFile = null;
        try {
            connection.connect(false);
            Logger.log("UpgradeSDK_Download", "剩余下载的大小:" + NetworkUtils.formatFileSize(connection.getContentLength()));
            // An unsuccessful response reports code 1, a missing length code 2 and an IOException
            // code 3; each removes the segment, and only a notifier's first error reaches the
            // listener.
            if (!connection.isSuccessful()) {
                this.notifier.notifyError(this.task, null, 1);
            } else if (connection.getContentLength() == -1) {
                this.notifier.notifyError(this.task, null, 2);
            } else {
                InputStream inputStream = connection.getInputStream();
                // rwd mode writes content synchronously to the device, and seeking to rangeStart
                // lets segments fill their own parts of one file.
                randomAccessFile = new RandomAccessFile(this.task.file, "rwd");
                randomAccessFile.seek(this.task.rangeStart);
                transfer(randomAccessFile, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.notifier.notifyError(this.task, e, 3);
            Logger.error("UpgradeSDK_Download", "download --- " + e.getMessage());
        } finally {
            // Every exit of an unfinished segment, including errors and cancels, inserts its
            // record; finished segments skip this.
            if (!(this.dao == null || this.finished)) {
                this.dao.insert(this.info);
            }
            if (randomAccessFile != null) {
                NetworkUtils.close(randomAccessFile);
            }
            connection.disconnect();
        }
    }

    private void transfer(RandomAccessFile randomAccessFile, InputStream inputStream) throws IOException {
        byte[] bytes = new byte[5120];
        while (this.running) {
            // Network loss is thrown as a SocketTimeoutException, so download reports it with code
            // 3.
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                throw new SocketTimeoutException("网络连接失败");
            } else if (this.task.canceled) {
                // notifyComplete sends onTaskFinished at most once per notifier; the unfinished
                // record is then saved by download.
                this.notifier.notifyComplete();
                Logger.log("UpgradeSDK_Download", "线程 " + this.info.threadId + " 取消任务");
                return;
            } else {
                int read = inputStream.read(bytes);
                if (read < 0) {
                    this.finished = true;
                    Logger.log("UpgradeSDK_Download", "线程 " + this.info.threadId + " 下载完成" + this.info);
                    // The DAO update runs only for a record that has an id and whose progress
                    // equals its full inclusive size.
                    if (this.info.id != null && (this.info.end - this.info.start) + 1 == this.info.progress) {
                        this.dao.update(this.info);
                    }
                    this.notifier.onTaskFinished(this.task);
                    return;
                }
                randomAccessFile.write(bytes, 0, read);
                // Counting per read keeps the notifier's sums at the bytes written so far.
                this.info.progress += (long) read;
                this.notifier.notifyProgressIfDue();
            }
        }
        // Reached only when cancel clears running mid-transfer; the segment stays unfinished, so
        // its record is saved.
        Logger.log("UpgradeSDK_Download", "线程被主动停止了 结束文件读取任务");
    }

    void cancel() {
        this.running = false;
        // The interrupt wakes a worker blocked in take, while a worker reading the stream exits at
        // the running check.
        interrupt();
        Logger.log("UpgradeSDK_Download", "主动停止线程");
    }
}
