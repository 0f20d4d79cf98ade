/*
 * Downloads one file through Downloader, checks its MD5 when one is expected, and passes the
 * outcome to every registered listener. start moves the task to state 1 and tags the request with
 * a generation number, so results from superseded requests are dropped. Success or failure sets
 * state 2 or 3 before listeners run, which lets a listener call start again to retry. A failed or
 * mismatched file is deleted from savePath before failure is reported.
 */
package com.didi.mait.sdk.install.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.util.FileUtils;
import com.didi.mait.sdk.util.Logger;
import com.didi.mait.sdk.util.Md5Utils;
import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 一个下载任务
 */
public class DownloadTask {
    public long taskId;
    public String url;
    public String savePath;
    /**
     * Handle of the current request, replaced on every start and used by cancel.
     */
    private Call call;
    private volatile int state; // 状态: 0-未下载，1-下载中，2-成功，3-失败
    /**
     * Incremented on each start; a request callback whose captured value differs belongs to an
     * older attempt and is ignored.
     */
    private volatile int generation;
    private String expectedMd5;
    /**
     * Listeners accumulate across restarts and are never removed, so every attempt notifies all of
     * them.
     */
    private List<DownloadCallback> listeners = new ArrayList<>();

    /**
     * @param taskId       任务id
     * @param expectedMd5  文件MD5
     * @param url          下载地址
     * @param saveFilePath 文件的保存路径
     */
    public DownloadTask(@NonNull long taskId, @Nullable String expectedMd5, @NonNull String url, @NonNull String saveFilePath) {
        this.taskId = taskId;
        this.expectedMd5 = expectedMd5;
        this.url = url;
        this.savePath = saveFilePath;
    }

    /**
     * 添加监听器
     */
    public DownloadTask addListener(DownloadCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * 开始下载
     */
    public DownloadTask start() {
        // Invalid parameters throw instead of being reported through listeners.
        if (taskId <= 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            throw new RuntimeException("download task params is invalid");
        }
        // A task already in state 1 is not restarted and no second request is made.
        if (isDownloading()) {
            Logger.info("DownloadTask", "DownloadTask isDownloading, return");
            return this;
        }
        state = 1;
        // gen is captured by the callbacks below. For example, after a start (gen 1), a cancel and
        // a restart (gen 2), late results from request 1 fail the check and are dropped.
        final int gen = ++generation;
        long start = System.currentTimeMillis();
        call = Downloader.download(url, savePath, new DownloadCallback() {
            @Override
            public void onStart() {
                Logger.info("DownloadTask", "DownloadTask onStart ~~~~~~~~~~~~~~~~~~~~~ taskId = " +
                        taskId + ", url = " + url + ", saveFilePath = " + savePath);
                // Start and progress events are forwarded without the generation check, so they
                // can still arrive from an older request.
                notifyStart();
            }

            @Override
            public void onProgress(float percent) {
                Logger.info("DownloadTask", "DownloadTask onProgress ~~~~~~~~~~~~~~~~~~~~~ taskId = " + taskId + ", percent = " + percent);
                notifyProgress(percent);
            }

            @Override
            public void onSucceed(File file) {
                if (gen != generation) {
                    return;
                }
                String md5 = Md5Utils.getFileMd5(file);
                Logger.info("DownloadTask", "DownloadTask onSucceed ~~~~~~~~~~~~~~~~~~~~~ md5 = " + md5);
                Logger.info("DownloadTask", "DownloadTask onSucceed, time cost: " + (System.currentTimeMillis() - start));
                // A mismatched file is deleted so that no bad zip stays at savePath, and the task
                // reports failure, which lets DownloadManager retry it.
                if (isMd5Valid(md5)) {
                    notifySucceed(file);
                } else {
                    FileUtils.deleteFile(savePath);
                    notifyFailed(new RuntimeException("download bundle md5 is invalid"));
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (gen != generation) {
                    return;
                }
                Logger.error("DownloadTask", "DownloadTask onFailed ~~~~~~~~~~~~~~~~~~~~~ e = " + e);
                Logger.info("DownloadTask", "DownloadTask onFailed, time cost: " + (System.currentTimeMillis() - start));
                e.printStackTrace();
                // The file at savePath is removed before listeners are told of the failure.
                FileUtils.deleteFile(savePath);
                notifyFailed(e);
            }
        });
        return this;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        Logger.info("DownloadTask", "DownloadTask cancel");
        // Resetting state to 0 lets start be called again; generation is left unchanged until that
        // next start.
        state = 0;
    }

    /**
     * 是否下载中
     */
    public boolean isDownloading() {
        return state == 1;
    }

    /**
     * 检查MD5是否有效
     *
     * @param fileMd5 文件MD5
     * @return 文件未设置MD5（不需要校验MD5）或MD5一致，返回true
     */
    public boolean isMd5Valid(String fileMd5) {
        // A null or empty expectedMd5 skips verification and accepts any file.
        boolean result = true;
        if (!TextUtils.isEmpty(expectedMd5)) {
            // Only expectedMd5 is uppercased, so fileMd5 must already be uppercase: an expected
            // "ab12" becomes "AB12", which matches "AB12" but not "ab12".
            result = expectedMd5.toUpperCase().equals(fileMd5);
        }
        Logger.info("DownloadTask", "DownloadTask checkMd5Valid: " + result);
        return result;
    }

    public void notifyStart() {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadCallback listener : listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    public void notifyProgress(float percent) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadCallback listener : listeners) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }
        }
    }

    public void notifySucceed(File file) {
        // State is set before listeners run, so a listener already sees the task as no longer
        // downloading.
        state = 2;
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadCallback listener : listeners) {
                if (listener != null) {
                    listener.onSucceed(file);
                }
            }
        }
    }

    public void notifyFailed(Exception e) {
        // Setting state 3 first is what lets a listener restart the task from onFailed, since
        // start refuses while state is 1.
        state = 3;
        for (DownloadCallback listener : listeners) {
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }
}
