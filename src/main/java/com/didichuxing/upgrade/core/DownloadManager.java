/*
 * Runs one APK download through the download library and turns each library event into a numbered
 * message on a main-looper Handler. As a result, every UpgradeCallback method fires on the main
 * thread, in the order its message was posted. startDownload builds a task and posts code 1. The
 * task listener then posts progress (2) or failure (4). On completion it posts success (3) and
 * calls handleDownloadedFile, which posts patch start (5) and then patch failure (6, error code in
 * arg1) or patch success (7, File in obj). The singleton's context, callback and downloader are
 * shared fields that each startDownload call replaces.
 */
package com.didichuxing.upgrade.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.download.DownloadManagerFactory;
import com.didichuxing.download.net.ApkFileProvider;
import com.didichuxing.download.net.DownloadListener;
import com.didichuxing.download.net.DownloadTask;
import com.didichuxing.upgrade.model.UpgradeInfo;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.Logger;
import com.didichuxing.upgrade.util.StorageUtils;

import java.io.File;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Messages 1 and 2 set this to true and messages 3 and 4 set it to false. It changes on the
     * main thread when the handler processes the message, not when the listener posts it.
     */
    public boolean downloading;
    /**
     * The handler reads this field when a message is delivered. A message posted during one
     * download therefore goes to whichever callback the latest startDownload installed.
     */
    public UpgradeCallback callback;
    public com.didichuxing.download.DownloadManager downloader;
    public Context context;
    /**
     * Message codes: 1 download start, 2 progress (arg1 percent), 3 download success, 4 download
     * failure (arg1 response code, obj description), 5 patch start, 6 patch failure (arg1 error
     * code), 7 patch success (obj the resulting File).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载开始
                case 1:
                    downloading = true;
                    if (callback != null) {
                        callback.onDownloadStart();
                    }
                    break;

                // 下载进度
                case 2:
                    downloading = true;
                    if (callback != null) {
                        callback.onDownloadProgress(msg.arg1);
                    }
                    break;

                // 下载成功
                case 3:
                    downloading = false;
                    if (callback != null) {
                        callback.onDownloadSuccess();
                    }
                    break;

                // 下载失败
                case 4:
                    downloading = false;
                    if (callback != null) {
                        callback.onDownloadFailed(msg.arg1, (String) msg.obj);
                    }
                    break;

                // 合成补丁包开始
                case 5:
                    if (callback != null) {
                        callback.onPatchStart();
                    }
                    break;

                // 合成补丁包失败
                case 6:
                    if (callback != null) {
                        callback.onPatchFailed(msg.arg1);
                    }
                    break;

                // 合成补丁包成功
                case 7:
                    if (callback != null) {
                        File patchFile = (File) msg.obj;
                        callback.onPatchSuccess(patchFile);
                        // The file is made readable only after the callback has handled it, and
                        // only when a callback is set.
                        FileUtils.setApkReadable(context, patchFile.getAbsolutePath());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private DownloadManager() {
    }

    /**
     * Double-checked creation under the class lock; all callers get the same instance and share
     * its fields.
     */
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

    /**
     * Each call creates a new downloader from the factory and overwrites the shared context and
     * callback. The task downloads from info.name into a file named info.version. Code 1 is posted
     * before start, so onDownloadStart is queued ahead of any progress message from this task.
     */
    public void startDownload(Context context, final UpgradeInfo info, final UpgradeCallback listener) {
        this.context = context;
        this.callback = listener;
        this.downloader = new DownloadManagerFactory(this.context).create();

        DownloadTask task = new DownloadTask.DownloadTaskBuilder().setListener(new DownloadListener() {
            @Override
            public void onProgress(long finished, long totalLength) {
                int progress;
                // A total length below 1 reports 100 instead of dividing by it. Otherwise 512 of
                // 2048 bytes gives 512 * 100.0 / 2048 = 25, truncated to int.
                if (totalLength < 1) {
                    progress = 100;
                } else {
                    progress = (int) (finished * 100.0 / totalLength);
                }
                sendMessage(2, progress, null);
            }

            @Override
            public void onError(Throwable ex, int responseCode) {
                // The description is empty when no exception is given. The response code travels
                // in arg1, and UpgradeController never retries code 4.
                String desc = "";
                if (ex != null) {
                    desc = ex.getMessage();
                }
                sendMessage(4, responseCode, desc);
            }

            @Override
            public void onDownloadComplete(File file) {
                // 更新下载状态
                sendState(3);
                // Success (3) is queued before the downloader stops and before verification, so
                // onDownloadSuccess precedes the patch messages. handleDownloadedFile then runs
                // synchronously on the listener's thread.
                downloader.stop();
                handleDownloadedFile(info, file);
            }

            @Override
            public void onTaskFinished() {

            }
        })
                .setPriority(100)
                .setUrl(info.name)
                .setFileName(info.version)
                .build();

        // 更新下载状态
        sendState(1);
        // 开始下载
        downloader.start(task);
    }

    /**
     * Posts 5 first, then exactly one of 6 or 7. Patch-failure codes in arg1: 7 MD5 mismatch
     * against info.version, 6 MD5 mismatch against info.url, 5 not enough space, 9 upgrade.apk not
     * created, 4 rename failed.
     */
    public void handleDownloadedFile(final UpgradeInfo info, File file) {
        sendState(5);
        // In fallback mode the downloaded file itself is the result and is sent in message 7
        // without being moved.
        if (info.fallbackUsed) {
            // 针对兜底策略，下载的是全包，直接校验md5
            if (FileUtils.checkMd5(info.version, file)) {
                sendMessage(7, 0, file);
            } else {
                sendMessage(6, 7, null);
            }
            return;
        }

        // On the patch path the download is checked against info.url before any space check or
        // file work.
        boolean patchPass = FileUtils.checkMd5(info.url, file);
        if (!patchPass) {
            Logger.error("UpgradeSDK_DownLoad", "patch md5 = ");
            sendMessage(6, 6, null);
            return;
        }

        // On insufficient space the downloaded file is deleted before returning.
        boolean hasAvailableSpace = StorageUtils.hasEnoughSpace(info.versionCode);
        if (!hasAvailableSpace) {
            sendMessage(6, 5, null);
            FileUtils.deleteFile(file);
            Logger.error("UpgradeSDK_DownLoad", "文件空间不足");
            return;
        }
        // 删除老的 apk 文件
        FileUtils.deleteOldApk(context, context.getPackageName());

        // 创建文件
        ApkFileProvider apkFileProvider = ApkFileProvider.getInstance();
        // A null file stops the flow with code 9.
        File apkFile = FileUtils.createFile(this.context, "upgrade.apk");

        if (apkFile == null) {
            Logger.error("UpgradeSDK_DownLoad", "文件创建失败");
            sendMessage(6, 9, null);
            return;
        }
        FileUtils.deleteFile(apkFile);
        if (!FileUtils.checkMd5(info.version, apkFile)) {
            // 校验MD5不一致，回调onPatchFailed
            Logger.error("UpgradeSDK_DownLoad", "apk 文件md5 校验失败");
            sendMessage(6, 7, null);
            FileUtils.deleteFile(file);
            return;
        }

        // If the provider yields no target, apkFile itself becomes the rename target. The File
        // sent in message 7 is this target.
        File renameApkFile = apkFileProvider.getOrCreateApk("");
        if (renameApkFile == null) {
            renameApkFile = apkFile;
        }
        if (!apkFile.renameTo(renameApkFile)) {
            Logger.error("UpgradeSDK_DownLoad", "apk 重新命名失败");
            // 重命名失败
            sendMessage(6, 4, null);
        } else {
            // 补丁包合成成功
            sendMessage(7, 0, renameApkFile);
        }
    }


    /**
     * Posts a message with no argument; it is used for codes 1, 3 and 5.
     */
    public void sendState(int state) {
        this.handler.sendEmptyMessage(state);
    }

    /**
     * The handler casts obj to String for code 4 and to File for code 7, so callers must pass
     * those types.
     */
    public void sendMessage(int state, int arg1, Object obj) {
        Message msg = new Message();
        msg.what = state;
        msg.arg1 = arg1;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }
}
