/*
 * Runs a batch of download tasks as one group keyed by an id and reports a single boolean once
 * every task has either succeeded or used up its retries. A lazily created singleton holds the
 * group map. download registers a group in state 1 and starts each task with a listener that
 * counts outcomes into a shared array. checkDownloadResult fires the callback and sets state 2 or
 * 3 once the counts cover all tasks.
 */
package com.didi.mait.sdk.install.download;

import android.text.TextUtils;

import com.didi.mait.sdk.callback.BooleanCallback;
import com.didi.mait.sdk.util.Logger;
import com.didi.mait.sdk.http.DownloadCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理
 */
public class DownloadManager {

    private volatile static DownloadManager instance;

    /**
     * Maps groupId to its latest group. Entries are replaced but never removed, and state 1 means
     * that group's batch is still running.
     */
    private Map<String, DownloadGroup> downloadGroups = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    public synchronized void download(String groupId, List<DownloadTask> tasks, BooleanCallback<Boolean> callback) {
        Logger.info("DownloadManager", "download, groupId: " + groupId);
        // An empty id or task list returns without invoking the callback.
        if (TextUtils.isEmpty(groupId) || tasks == null || tasks.isEmpty()) {
            return;
        }
        // A second request for a group still in progress is dropped, and its callback is never
        // invoked.
        if (isDownloading(groupId)) {
            // 下载中，忽略
            Logger.info("DownloadManager", "download, isDownloading... ignore");
            return;
        }
        // 创建下载组
        DownloadGroup group = new DownloadGroup(groupId, tasks);
        // 更新为下载中状态
        group.state = 1;
        downloadGroups.put(groupId, group);
        // 开始下载
        int[] counts = new int[]{0, 0};
        for (DownloadTask task : tasks) {
            startTask(task, new DownloadCallback() {
                private int retryCount; // 重试次数

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float percent) {
                }

                @Override
                public void onSucceed(File file) {
                    counts[0]++;
                    checkDownloadResult(group, counts, callback);
                }

                @Override
                public void onFailed(Exception e) {
                    Logger.info("DownloadManager", "download, onFailed: retryCount = " + retryCount + ", e = " + e);
                    // Each task gets up to three attempts: failures seen with retryCount 0 and 1
                    // trigger a restart, and the third failure is counted.
                    if (retryCount >= 2) {
                        counts[1]++;
                        checkDownloadResult(group, counts, callback);
                    } else {
                        retryCount++;
                        // The restart passes null because this listener is still registered on the
                        // task; adding it again would deliver each later result twice and
                        // double-count it.
                        startTask(task, null);
                    }
                }
            });
        }
    }

    public void startTask(DownloadTask task, DownloadCallback callback) {
        if (callback != null) {
            task.addListener(callback);
        }
        task.start();
    }

    public boolean isDownloading(String groupId) {
        DownloadGroup group = downloadGroups.get(groupId);
        return group != null && group.state == 1;
    }

    public void checkDownloadResult(DownloadGroup group, int[] counts, BooleanCallback<Boolean> callback) {
        // The batch is complete when successes plus failures reach the task count. For example, 3
        // tasks with 2 successes and 1 failure call back with false.
        if (counts[0] + counts[1] >= group.tasks.size()) {
            if (callback != null) {
                // 任务都被返回后才回调；若出现失败则认为下载失败
                boolean isSuccess = counts[1] == 0;
                Logger.info("DownloadManager", "** checkDownloadResult, isSuccess: " + isSuccess);
                callback.onResult(isSuccess);
                // State becomes 2 or 3 only after the callback returns, so a new download for the
                // same group is accepted from then on.
                group.state = isSuccess ? 2 : 3;
            }
        }
    }

    /**
     * 下载组
     */
    private class DownloadGroup {
        public String groupId;
        public List<DownloadTask> tasks;
        public volatile int state;

        public DownloadGroup(String groupId, List<DownloadTask> tasks) {
            this.groupId = groupId;
            this.tasks = tasks;
        }
    }
}
