/*
 * Fetches the remote offline-bundle config for an app instance and, when it is newer than the
 * locally installed one, obtains the module zips and installs them. Control runs install, then
 * onBundleConfigResponse, then processBundleConfig. processBundleConfig either stops early, copies
 * a matching bundle from the APK assets, or requests per-module URLs and hands the downloads to
 * DownloadManager. Both fetch paths converge on onBundleExtracted. Each branch of
 * processBundleConfig ends in notifyResult, directly or after a callback fires; notifyResult
 * reports the outcome and elapsed time and calls the caller's callback with the error code and
 * config.
 */
package com.didi.mait.sdk.install;

import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.callback.ResultCallback;
import com.didi.mait.sdk.callback.UrlProvider;
import com.didi.mait.sdk.report.BundleReporter;
import com.didi.mait.sdk.report.CostReporter;
import com.didi.mait.sdk.util.BundleUtils;
import com.didi.mait.sdk.util.Logger;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.instance.AppInstanceInfo;
import com.didi.mait.sdk.install.download.DownloadManager;
import com.didi.mait.sdk.install.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteInstaller extends Installer {

    public static void install(final AppInstanceInfo appInstanceInfo, final ResultCallback<BundleConfig> callback) {
        final String appId = appInstanceInfo.getAppId();
        final String appVersion = appInstanceInfo.getAppVersion();
        final int env = appInstanceInfo.getEnv();
        final int hostType = appInstanceInfo.getHostType();
        // startTime is passed through every later step so that notifyResult can report the total
        // time from here to the final result. That time covers the config request, the downloads
        // and the installation.
        final long startTime = System.currentTimeMillis();
        Logger.info("RemoteInstaller", "start, appId: " + appId + ", appVersion = " + appVersion + ", env = " + env + ", hostType = " + hostType);
        // 请求离线包配置
        BundleConfigHelper.requestBundleConfig(appId, appVersion, env, hostType,
                (errCode, remoteConfig) -> {
                    // Runs when the config request completes; remoteConfig may be null, and then
                    // errCode is passed on unchanged as the final result.
                    onBundleConfigResponse(appInstanceInfo, startTime, callback, errCode, remoteConfig);
                });
    }

    private static void onBundleConfigResponse(AppInstanceInfo appInstanceInfo, long startTime,
                                               ResultCallback<BundleConfig> callback, int errCode,
                                               BundleConfig remoteConfig) {
        Logger.info("RemoteInstaller", "requestBundleConfig, errCode: " +
                errCode + ", remoteConfig: " + remoteConfig);
        // 请求回远端配置后，进行新包下载
        processBundleConfig(appInstanceInfo, startTime, errCode, remoteConfig, callback);
    }

    /**
     * 判断 version1 是否比 version2 新
     */
    private static boolean isNewerVersion(String version1, String version2) {
        // Only a strictly positive comparison counts, so a remote version that compares equal to
        // the local one is treated as not newer and ends with -121 in processBundleConfig.
        int result = BundleUtils.compareVersion(version1, version2);
        return result > 0;
    }

    /**
     * 判断 path 是否位于 dir 目录之内
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            // Appending "/" and canonicalizing resolves ".", ".." and symbolic links on both
            // sides, so the check compares real locations rather than raw strings.
            String base = new File(dir + "/").getCanonicalPath();
            // The trailing separator keeps a sibling with the same prefix from passing: with base
            // /a/dl, the path /a/dl2/x.zip does not start with /a/dl/ and is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, which makes the caller abort with
            // -122.
            return false;
        }
    }

    /**
     * Decides whether a new bundle is needed and how to obtain it. remoteConfig and startTime flow
     * unchanged into every result, so reporting and the callback see the same config.
     */
    private static void processBundleConfig(AppInstanceInfo appInstanceInfo, long startTime, int errCode, BundleConfig remoteConfig, ResultCallback<BundleConfig> callback) {
        // 1 接口拉取失败，直接通知失败
        if (remoteConfig == null) {
            // errCode here is whatever the config request returned.
            notifyResult(appInstanceInfo, startTime, errCode, remoteConfig, callback);
            return;
        }
        // 2 当前没有版本时，可以接收新版本；当前有版本时，需要比较版本
        BundleConfig localConfig = BundleUtils.readBundleConfig(appInstanceInfo.getBundleDir());
        Logger.info("RemoteInstaller", "processBundleConfig, localConfig version: " + (localConfig != null ? localConfig.version : "null"));
        // With no readable local config any remote version is accepted; otherwise the remote
        // version must compare strictly newer.
        if (localConfig == null || isNewerVersion(remoteConfig.version, localConfig.version)) {
            Logger.info("RemoteInstaller", "processBundleConfig, has a new version!");
        } else {
            Logger.info("RemoteInstaller", "processBundleConfig, has no new version...");
            // -121 means nothing was fetched because the installed version is current; the remote
            // config still goes to the callback.
            notifyResult(appInstanceInfo, startTime, -121, remoteConfig, callback);
            return;
        }
        // 3 下载zip包到一个单独目录
        String downloadDir = BundleUtils.getDownloadDir(appInstanceInfo.getContext(), appInstanceInfo.getAppId(), "normal");
        // (1) 优先从apk的assets目录中获取包（zip+json）
        BundleConfig assetConfig = BundleUtils.readAssetsConfig(appInstanceInfo.getContext(), appInstanceInfo.getAssetsDir());
        // The assets copy is used only when its version string equals the remote one exactly. In
        // that case no network download happens and the config is not saved here.
        if (assetConfig != null && !TextUtils.isEmpty(assetConfig.version) && assetConfig.version.equals(remoteConfig.version)) {
            boolean fetchSuccess = LocalInstaller.fetchBundleFiles(appInstanceInfo.getContext(), appInstanceInfo.getAssetsDir(), downloadDir);
            // A failed copy maps to -122, the same code as a failed network download.
            onBundleExtracted(appInstanceInfo, startTime, downloadDir, fetchSuccess ? 0 : -122, remoteConfig, callback);
            return;
        }
        // (2) 保存配置信息
        BundleUtils.saveBundleConfig(downloadDir, remoteConfig);
        // (3) 开始下载新版本的包
        // 3-1 获取需要下载的模块信息
        final List<BundleConfig.Module> modules = new ArrayList<>();
        // modules and keys are parallel lists: index i in both refers to the same module, and the
        // URL list returned later is matched to them by that same index.
        final List<String> keys = new ArrayList<>();
        for (BundleConfig.Module module : remoteConfig.modules) {
            // Modules with lazy_download other than 0 are skipped, as are modules whose name and
            // version are already installed in the bundle dir, so only missing eager modules are
            // fetched.
            if (module.lazy_download == 0 && !BundleUtils.isModuleInstalled(appInstanceInfo.getBundleDir(), module.moduleName, module.version)) {
                modules.add(module);
                keys.add(module.key);
            }
        }
        Logger.info("RemoteInstaller", "processBundleConfig, keys = " + keys);
        // If every eager module is already installed, the result is success (0) with no download
        // or install step.
        if (modules.isEmpty() || keys.isEmpty()) {
            // 没有需要下载的模块
            notifyResult(appInstanceInfo, startTime, 0, remoteConfig, callback);
            return;
        }
        // 3-2 批量请求下载地址
        String downloadUrl = UrlProvider.getUploadUrl(appInstanceInfo.getHostType());
        String downloadHost = UrlProvider.getStarHost(appInstanceInfo.getHostType());
        String channel = remoteConfig.channel;
        if (TextUtils.isEmpty(channel)) {
            // An empty channel in the remote config falls back to the bucket name for the host
            // type.
            channel = UrlProvider.getBucketName(appInstanceInfo.getHostType());
        }
        BundleConfigHelper.requestModulesUrls(downloadUrl, downloadHost, channel, keys, new HttpCallback<List<String>>() {
            @Override
            public void onSucceed(List<String> urls) {
                // The URL list must hold exactly one entry per module because entries are paired
                // with modules by position; any other count aborts with -122.
                if (urls == null || urls.isEmpty() || urls.size() != modules.size()) {
                    // 下载地址返回数量不正确
                    notifyResult(appInstanceInfo, startTime, -122, remoteConfig, callback);
                    return;
                }
                // 3-3 开始下载
                List<DownloadTask> tasks = new ArrayList<>();
                for (int i = 0; i < modules.size(); i++) {
                    BundleConfig.Module module = modules.get(i);
                    String saveFilePath = downloadDir + "/" + module.moduleName + ".zip";
                    // moduleName comes from the remote config and is used as a file name. A name
                    // that resolves outside downloadDir, such as one containing "../", stops the
                    // whole batch with -122 before any download starts.
                    if (!isInsideDir(downloadDir, saveFilePath)) {
                        Logger.info("RemoteInstaller", "processBundleConfig, invalid moduleName: " + module.moduleName);
                        notifyResult(appInstanceInfo, startTime, -122, remoteConfig, callback);
                        return;
                    }
                    DownloadTask task = new DownloadTask(module.id, module.md5, urls.get(i), saveFilePath);
                    tasks.add(task);
                }
                // DownloadManager groups the tasks under the appId and reports a single boolean
                // once all tasks have finished; one failed module makes the whole download fail
                // with -122.
                DownloadManager.getInstance().download(appInstanceInfo.getAppId(), tasks, success -> {
                    onBundleExtracted(appInstanceInfo, startTime, downloadDir, success ? 0 : -122, remoteConfig, callback);
                });
            }

            @Override
            public void onFailed(Exception e) {
                // A failed URL request ends the flow with -122 without touching the installed
                // bundle.
                notifyResult(appInstanceInfo, startTime, -122, remoteConfig, callback);
            }
        });
    }

    public static void onBundleExtracted(AppInstanceInfo appInstanceInfo, long startTime, String downloadDir, int errCode, BundleConfig remoteConfig, ResultCallback<BundleConfig> callback) {
        // The download report carries the config only on success; a failed fetch is reported with
        // null.
        BundleReporter.reportDownloadResult(appInstanceInfo.getAppId(), appInstanceInfo.getAppVersion(), errCode == 0 ? remoteConfig : null, appInstanceInfo.getEnv(), appInstanceInfo.getHostType());
        // 4 安装离线包
        if (errCode == 0) {
            // installBundle (inherited from Installer) takes the fetched files in downloadDir to
            // the install dir for this appId and env. Its returned config replaces remoteConfig
            // for the final result.
            remoteConfig = installBundle(downloadDir, BundleUtils.getInstallDir(appInstanceInfo.getContext(), appInstanceInfo.getAppId(), appInstanceInfo.getEnv()));
            if (remoteConfig == null) {
                // On install failure the callback receives -123 together with a null config.
                errCode = -123;
            }
        }
        notifyResult(appInstanceInfo, startTime, errCode, remoteConfig, callback);
    }

    public static void notifyResult(AppInstanceInfo appInstanceInfo, long startTime, int errCode,
                                    BundleConfig remoteConfig, ResultCallback<BundleConfig> callback) {
        String appId = appInstanceInfo.getAppId();
        String appVersion = appInstanceInfo.getAppVersion();
        BundleConfig defaultConfig = appInstanceInfo.getDefaultConfig();
        int env = appInstanceInfo.getEnv();
        // Both reports pair the app's default config with the result config, and the cost is the
        // time since install started.
        BundleReporter.reportInstallResult(appId, appVersion, defaultConfig, remoteConfig, errCode, env, appInstanceInfo.getHostType());
        CostReporter.reportCost(appId, appVersion, defaultConfig, remoteConfig, env, errCode, System.currentTimeMillis() - startTime);
        // A null callback still gets both reports.
        if (callback != null) {
            callback.onResult(errCode, remoteConfig);
        }
    }

}
