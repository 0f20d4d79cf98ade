/*
 * Downloads and extracts one module. startDownload first looks for an extracted copy. Otherwise it
 * asks the upload endpoint to turn the module key into download URLs, downloads the first URL to
 * downloadDir/moduleName.zip with the module's md5, and extracts it into
 * bundleDir/moduleName/version through Installer.unzipBundle. Every outcome goes to the registered
 * listeners. Once the URL request has been made, each outcome is also sent to BundleReporter when
 * params are set. Error codes are -141 for the URL lookup, -142 for the download and -143 for a
 * bad path or failed extraction. state moves from 1 to 2 when the download starts and to 3 on any
 * finish.
 */
package com.didi.mait.sdk.install;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.callback.UrlProvider;
import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.install.download.DownloadTask;
import com.didi.mait.sdk.report.BundleReporter;
import com.didi.mait.sdk.util.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModuleInstallTask {

    /**
     * Copied from module.id; ModuleInstallManager uses it as the map key.
     */
    public long moduleId;
    public String bundleDir;
    public String downloadDir;
    public BundleConfig.Module module;
    public InstallParams params;
    /**
     * Environment flag passed to UrlProvider, so 2 selects the global endpoints.
     */
    public int installType;
    // 安装状态: 1 空闲, 2 安装中, 3 已完成
    public int state = 1;
    public DownloadTask downloader;
    /**
     * volatile so a cancel from another thread is seen inside the URL callback.
     */
    private volatile boolean cancelled;
    /**
     * Listeners are notified in the order they were added.
     */
    private List<ModuleInstallListener> listeners = new ArrayList<>();
    private BundleConfig config;

    /**
     * Only stores references; nothing starts until startDownload. module must be non-null because
     * its id is read here.
     */
    public ModuleInstallTask(
        BundleConfig.Module module,
        String bundleDir,
        String downloadDir,
        InstallParams installParams,
        int installType,
        @NonNull BundleConfig config) {
        this.moduleId = module.id;
        this.module = module;
        this.bundleDir = bundleDir;
        this.downloadDir = downloadDir;
        this.params = installParams;
        this.installType = installType;
        this.config = config;
    }

    /**
     * Null listeners are ignored; returns this so startDownload can be chained.
     */
    public ModuleInstallTask addListener(ModuleInstallListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public ModuleInstallTask startDownload() {
        // An already extracted module reports success at once on the caller's thread, with no
        // network call and no report.
        boolean hasUnzip = BundleUtils.isModuleInstalled(bundleDir, module.moduleName, module.version);
        if (hasUnzip) {
            notifySuccess(new ModuleInfo(bundleDir, module));
            return this;
        }
        // 先获取真实的下载地址
        List<String> keys = new ArrayList<>();
        keys.add(module.key);
        // A config without a channel falls back to the environment's bucket name.
        String channel = config.channel;
        if (TextUtils.isEmpty(channel)) {
            channel = UrlProvider.getBucketName(installType);
        }
        String uploadUrl = UrlProvider.getUploadUrl(installType);
        BundleConfigHelper.requestModulesUrls(
            uploadUrl,
            UrlProvider.getStarHost(installType),
            channel,
            keys,
            new HttpCallback<List<String>>() {
                @Override
                public void onSucceed(List<String> urls) {
                    // A cancel that happens before the URLs arrive drops the result, and no
                    // listener is told.
                    if (cancelled) {
                        return;
                    }
                    // A null or empty URL list is reported as a failed install and ends with -141.
                    if (urls == null || urls.isEmpty()) {
                        // 上报
                        if (params != null) {
                            BundleReporter.reportModuleInstall(
                                params.appId,
                                params.bundleName,
                                params.scene,
                                module,
                                false,
                                params.sourceType,
                                installType);
                        }
                        notifyFailure(-141);
                        return;
                    }
                    // Example: downloadDir /d, bundleDir /b, module m, version 1.0 give /d/m.zip
                    // and /b/m/1.0.
                    String outFilePath = downloadDir + "/" + module.moduleName + ".zip";
                    String moduleDirPath = bundleDir + "/" + module.moduleName + "/" + module.version;
                    // A module name or version that resolves outside downloadDir or bundleDir ends
                    // with -143 before anything is downloaded.
                    if (!isInsideDir(downloadDir, outFilePath) || !isInsideDir(bundleDir, moduleDirPath)) {
                        if (params != null) {
                            BundleReporter.reportModuleInstall(
                                params.appId,
                                params.bundleName,
                                params.scene,
                                module,
                                false,
                                params.sourceType,
                                installType);
                        }
                        notifyFailure(-143);
                        return;
                    }
                    String md5 = module.md5;
                    // Only the first URL is used, and the expected md5 is passed to the download
                    // task.
                    downloader = new DownloadTask(module.id, md5, urls.get(0), outFilePath);
                    downloader
                        .addListener(
                            new DownloadCallback() {

                                @Override
                                public void onStart() {
                                    onDownloadStarted();
                                }

                                @Override
                                public void onProgress(float progress) {
                                    notifyProgress(progress);
                                }

                                @Override
                                public void onSucceed(File result) {
                                    String zipPath = outFilePath;
                                    // Same path as moduleDirPath above.
                                    String outDirPath = bundleDir
                                        + "/"
                                        + module.moduleName
                                        + "/"
                                        + module.version;
                                    // unzipBundle clears the target, extracts, writes .SUCCESS and
                                    // deletes the zip; if extraction fails, the zip stays.
                                    boolean unzipResult = Installer.unzipBundle(
                                        zipPath,
                                        outDirPath);
                                    if (unzipResult) {
                                        if (params != null) {
                                            BundleReporter.reportModuleInstall(
                                                params.appId,
                                                params.bundleName,
                                                params.scene,
                                                module,
                                                true,
                                                params.sourceType,
                                                installType);
                                        }
                                        notifySuccess(new ModuleInfo(bundleDir, module));
                                    } else {
                                        if (params != null) {
                                            BundleReporter.reportModuleInstall(
                                                params.appId,
                                                params.bundleName,
                                                params.scene,
                                                module,
                                                false,
                                                params.sourceType,
                                                installType);
                                        }
                                        notifyFailure(-143);
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    if (params != null) {
                                        BundleReporter.reportModuleInstall(
                                            params.appId,
                                            params.bundleName,
                                            params.scene,
                                            module,
                                            false,
                                            params.sourceType,
                                            installType);
                                    }
                                    // A failed download is reported and ends with -142.
                                    notifyFailure(-142);
                                }
                            })
                        .start();
                }

                @Override
                public void onFailed(Exception e) {
                    if (params != null) {
                        BundleReporter.reportModuleInstall(
                            params.appId,
                            params.bundleName,
                            params.scene,
                            module,
                            false,
                            params.sourceType,
                            installType);
                    }
                    // A failed URL request ends with -141, the same code as an empty URL list.
                    notifyFailure(-141);
                }
            });
        return this;
    }

    /**
     * Same canonical-path containment test as in Installer: the resolved target must lie strictly
     * under the base directory.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets the flag first so a URL response that arrives later is dropped, then cancels the
     * download if it has already been created.
     */
    public void cancel() {
        cancelled = true;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Moves the task to state 2, which getInstallState reports as in progress.
     */
    public void onDownloadStarted() {
        state = 2;
        if (listeners != null && !listeners.isEmpty()) {
            for (ModuleInstallListener listener : listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    /**
     * Forwards the download progress unchanged and leaves state as it is.
     */
    public void notifyProgress(float progress) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ModuleInstallListener listener : listeners) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        }
    }

    /**
     * Moves the task to state 3 before notifying the listeners.
     */
    public void notifySuccess(ModuleInfo info) {
        state = 3;
        if (listeners != null && !listeners.isEmpty()) {
            for (ModuleInstallListener listener : listeners) {
                if (listener != null) {
                    listener.onSuccess(info);
                }
            }
        }
    }

    /**
     * Failure also sets state 3, the same value as success; only the listener method that fires
     * tells them apart.
     */
    public void notifyFailure(int code) {
        state = 3;
        for (ModuleInstallListener listener : listeners) {
            if (listener != null) {
                listener.onError(code);
            }
        }
    }

    /**
     * Values passed to every BundleReporter.reportModuleInstall call; when params is null, no
     * report is made.
     */
    public static class InstallParams {
        public String appId;
        public String bundleName;
        public String scene;
        public int sourceType;

        public InstallParams(String appId, String bundleName, String scene, int sourceType) {
            this.appId = appId;
            this.bundleName = bundleName;
            this.scene = scene;
            this.sourceType = sourceType;
        }
    }
}
