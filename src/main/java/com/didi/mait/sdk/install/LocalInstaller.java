/*
 * Installs the bundle shipped in the app's assets when it is newer than the one already installed.
 * startInstall reads the installed config on the caller's thread and hands the rest to a
 * single-thread executor. That work reads the assets config, checks its appId and version, copies
 * the asset files into a staging directory and runs installBundle into the bundle directory. Every
 * outcome passes through finishInstall, which reports install and timing data and then calls back
 * with a result code and the config to use, falling back to the installed one.
 */
package com.didi.mait.sdk.install;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.callback.ResultCallback;
import com.didi.mait.sdk.instance.AppInstanceInfo;
import com.didi.mait.sdk.report.BundleReporter;
import com.didi.mait.sdk.report.CostReporter;
import com.didi.mait.sdk.util.AssetFileCopier;
import com.didi.mait.sdk.util.BundleUtils;
import com.didi.mait.sdk.util.Logger;
import com.didi.mait.sdk.util.TaskUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalInstaller extends Installer {

    /**
     * Single worker thread shared by all asset installs.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized void startInstall(AppInstanceInfo info, ResultCallback<BundleConfig> callback) {
        // The start time is taken before the installed config is read, so the reported cost covers
        // the whole install, including any wait for the worker.
        long startTime = System.currentTimeMillis();
        final Context context = info.getContext();
        final String appId = info.getAppId();
        String bundleDir = info.getBundleDir();
        final String assetsBundleDir = info.getAssetsDir();
        // Null when nothing is installed yet; then any assets bundle with a matching appId is
        // installed.
        BundleConfig localConfig = BundleUtils.readConfig(bundleDir);
        Logger.debug("LocalInstaller", "start, localConfig = " + localConfig);
        TaskUtils.execute(
            executor,
            () -> {
                installAssetBundle(
                    context,
                    assetsBundleDir,
                    appId,
                    info,
                    startTime,
                    localConfig,
                    callback,
                    bundleDir);
            });
    }

    /**
     * Result codes: -100 for a missing assets bundle or a different appId, -101 when the assets
     * version is not newer, -102 when copying or installing fails, and 0 on success.
     */
    private static void installAssetBundle(
        Context context,
        String assetsBundleDir,
        String appId,
        AppInstanceInfo info,
        long startTime,
        BundleConfig localConfig,
        ResultCallback callback,
        String bundleDir) {
        BundleConfig assetsConfig = BundleUtils.readAssetsConfig(context, assetsBundleDir);
        Logger.debug("LocalInstaller", "start, assetsConfig = " + assetsConfig);
        // asset的Bundle不存在，或appId不同，认为无效
        if (assetsConfig == null || appId == null || !appId.equals(assetsConfig.appId)) {
            Logger.debug("LocalInstaller", "start, assets bundle is not exist, or appId is invalid");
            finishInstall(info, startTime, -100, localConfig, callback);
            return;
        }
        // 如果存在本地bundle，assets Bundle版本号<=Local版本号，则不更新
        if (localConfig != null && !hasNewVersion(assetsConfig.version, localConfig.version)) {
            Logger.debug("LocalInstaller", "start, has no new version...");
            finishInstall(info, startTime, -101, localConfig, callback);
            return;
        }
        Logger.debug("LocalInstaller", "start, has a new version!");
        // Staging directory for the copied files; installBundle deletes it when it finishes.
        String localBundleZipDir = BundleUtils.getBundleZipDir(context, appId, "normal");
        //拷贝assets中的bundle文件到本地目录
        boolean ret = fetchBundleFiles(context, assetsBundleDir, localBundleZipDir);
        BundleConfig bundleConfig = null;
        if (ret) {
            // 安装最新的宿主包，并获取宿主的 bundleConfig
            bundleConfig = installBundle(localBundleZipDir, bundleDir);
        }
        // On failure the installed config is still returned with -102, so the caller keeps a
        // usable config.
        int resultCode = (bundleConfig != null) ? 0 : -102;
        finishInstall(info, startTime, resultCode, (bundleConfig != null) ? bundleConfig : localConfig, callback);
    }

    /**
     * True only when the first version compares strictly greater, so equal versions count as not
     * new.
     */
    private static boolean hasNewVersion(String oneVersion, String otherVersion) {
        return BundleUtils.compareVersion(oneVersion, otherVersion) > 0;
    }

    /**
     * Returns false for an empty source or destination path, or when the asset directory lists
     * nothing.
     */
    public static boolean fetchBundleFiles(Context context, String srcDir, String dstDir) {
        Logger.debug("LocalInstaller", "fetchBundleFiles, srcDir = " + srcDir + ", dstDir = " + dstDir);
        boolean result = false;
        if (!TextUtils.isEmpty(srcDir) && !TextUtils.isEmpty(dstDir)) {
            // 把assets中的宿主包的文件，拷贝到dstDir下
            result = copyAssetFiles(context, srcDir, dstDir);
            Logger.debug("LocalInstaller", "fetchBundleFiles, ret: " + result);
        }
        return result;
    }

    /**
     * Each name listed directly under srcDir is copied with AssetFileCopier. The return value only
     * means that the listing was non-empty.
     */
    private static boolean copyAssetFiles(Context context, String srcDir, String dstDir) {
        String[] names = listAssetFiles(context, srcDir);
        if (names != null && names.length > 0) {
            for (String name : names) {
                AssetFileCopier.copy(context, srcDir + "/" + name, dstDir);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when listing throws, which the caller treats like an empty directory.
     */
    private static String[] listAssetFiles(Context context, String name) {
        String[] assetsFiles = null;
        AssetManager assetManager = context.getAssets();
        try {
            assetsFiles = assetManager.list(name);
        } catch (Exception e) {
            Logger.debug("LocalInstaller", "getAssetsFiles, Failed to get asset file list.", e);
        }
        return assetsFiles;
    }

    /**
     * Reports run before the callback for every result code, including -100 and -101.
     */
    private static void finishInstall(
        AppInstanceInfo info,
        long startTime,
        int resultCode,
        BundleConfig config,
        ResultCallback<BundleConfig> callback) {
        String appId = info.getAppId();
        String appVersion = info.getAppVersion();
        String assetsBundleDir = info.getAssetsDir();
        BundleConfig assetsConfig = info.getDefaultConfig();
        boolean lastCrash = info.isLastCrash();
        BundleReporter.reportInstall(appId, appVersion, assetsConfig, config, resultCode, info.getEnv(), info.getHostType());
        long endTime = System.currentTimeMillis();
        CostReporter.reportCost(
            appId,
            assetsBundleDir,
            lastCrash,
            assetsConfig,
            config,
            resultCode,
            endTime - startTime);
        // The flag is reset on the config object itself, not on a copy.
        if (config != null && config.isMandatory == 1) {
            // 回调前清除强制更新标记
            config.isMandatory = 0;
        }
        if (callback != null) {
            callback.onResult(resultCode, config);
        }
    }
}
