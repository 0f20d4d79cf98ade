/*
 * Receives the request result in UpgradeController's flow, then DownloadManager's download and
 * patch events, which arrive on the main thread; progress is a percentage.
 */
package com.didichuxing.upgrade.core;

import com.didichuxing.upgrade.model.UpgradeResponse;

import java.io.File;

/**
 * 升级请求、下载与补丁合成的监听器
 */
public interface UpgradeCallback {
    void onRequestSuccess(boolean user, UpgradeResponse config);

    void onRequestFailed(int errorCode);

    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onDownloadSuccess();

    void onDownloadFailed(int errorCode, String description);

    void onPatchStart();

    void onPatchFailed(int errorCode);

    void onPatchSuccess(File patchFile);
}
