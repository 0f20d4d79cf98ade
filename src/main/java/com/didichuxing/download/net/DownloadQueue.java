/*
 * Holds the segment tasks waiting for a fixed array of DownloadWorker threads, which all take from
 * one shared priority queue. A synchronized set keeps the live tasks for duplicate checks, byte
 * totals and cancelling. Enqueuing links each task's notifier back to this queue so that finished
 * or failed segments can remove themselves. The progress sums read every live segment's
 * DownloadInfo, so each task needs its info set before it is enqueued.
 */
package com.didichuxing.download.net;

import android.content.Context;

import com.didichuxing.download.db.DownloadInfoDao;
import com.didichuxing.upgrade.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class DownloadQueue {
    private Connection.ConnectionFactory connectionFactory;
    private Context context;
    private DownloadInfoDao dao;
    /**
     * Ordering comes from DownloadTask.compareTo; the 4 is only the initial capacity.
     */
    private PriorityBlockingQueue<DownloadTask> pendingQueue = new PriorityBlockingQueue<>(4);
    private Set<DownloadTask> tasks = Collections.synchronizedSet(new HashSet<DownloadTask>());
    private DownloadWorker[] workers;

    DownloadQueue(int threadCount, Connection.ConnectionFactory factory, DownloadInfoDao dao, Context context) {
        this.workers = new DownloadWorker[threadCount];
        this.dao = dao;
        this.connectionFactory = factory;
        this.context = context;
    }

    void startWorkers() {
        // Cancelling any earlier workers first means a repeat call replaces them in the array
        // rather than running alongside them.
        stopWorkers();
        for (int threadId = 0; threadId < this.workers.length; threadId++) {
            this.workers[threadId] = new DownloadWorker(this.pendingQueue, this.connectionFactory, threadId, this.dao, this.context);
            this.workers[threadId].start();
        }
    }

    void enqueue(DownloadTask task) {
        this.pendingQueue.add(task);
        this.tasks.add(task);
        // The notifier needs this link to sum progress and to drop segments from the live set.
        task.notifier.queue = this;
    }

    void stopWorkers() {
        for (DownloadWorker downloadWorker : this.workers) {
            if (downloadWorker != null) {
                downloadWorker.cancel();
            }
        }
    }

    boolean isDuplicate(DownloadTask task) {
        // A task counts as a duplicate when its URL ends with the URL of any tracked task, so an
        // exact match also counts; iterating over a copy keeps worker-thread removals from
        // disturbing the loop.
        for (DownloadTask downloadTask : new ArrayList<>(this.tasks)) {
            if (downloadTask != null && task.url.endsWith(downloadTask.url)) {
                return true;
            }
        }
        return false;
    }

    void remove(DownloadTask task) {
        synchronized (this.tasks) {
            Logger.log("UpgradeSDK_RequestQueue", "移除下载任务" + this.tasks.remove(task) + " " + task);
        }
    }

    long getDownloadedBytes() {
        long downloaded = 0;
        // Only segments still in the live set are summed, so removed finished or failed segments
        // drop out of both the downloaded and the total figures.
        if (this.tasks.size() == 0) {
            return 0;
        }
        synchronized (this) {
            for (DownloadTask downloadTask : new ArrayList<>(this.tasks)) {
                if (downloadTask != null) {
                    downloaded += downloadTask.info.progress;
                }
            }
            return downloaded;
        }
    }

    long getTotalBytes() {
        if (this.tasks.size() == 0) {
            return 0;
        }
        long total = 0;
        for (DownloadTask downloadTask : new ArrayList<>(this.tasks)) {
            if (downloadTask != null) {
                total += downloadTask.info.size;
            }
        }
        return total;
    }

    void cancelAll() {
        Logger.log("UpgradeSDK_RequestQueue", "取消" + this.tasks.size() + "个下载任务");
        // Cancelling only sets each task's flag; workers see it between reads and end their
        // transfer.
        for (DownloadTask next : new ArrayList<>(this.tasks)) {
            next.cancel();
        }
        this.tasks.clear();
    }
}
