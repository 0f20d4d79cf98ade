/*
 * Installs mini-app bundles and resolves and reads their files through the Mait SDK via
 * MaitHelper. observeBundle groups install callbacks per appId in appCallbacks and starts one
 * install chain for the first caller. That chain installs the JS SDK first, then continues into
 * installLocalApp from the success listener or into installRemoteApp from the failure listener,
 * and each result fans out to every grouped callback. Sub-package downloads are tracked in
 * downloadQueue so that repeat requests are skipped and pending ones can be cancelled. readContent
 * chooses a source by devMode: RELEASE waits for app info and reads through transformUrl2, REMOTE
 * fetches from debugUrl over HTTP, and LOCAL reads a path built from debugUrl.
 */
package com.didi.dimina.container.bundle.strategy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bean.SdkPathUtil;
import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.bundle.callback.InstallCallback;
import com.didi.dimina.container.bundle.callback.InstallCallbackGroup;
import com.didi.dimina.container.bundle.callback.InstalledCallback;
import com.didi.dimina.container.bundle.callback.ModuleDownloadCallback;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.bundle.config.MaitBeanConverter;
import com.didi.dimina.container.bundle.callback.ModuleListener;
import com.didi.dimina.container.env.JsSdkEnv;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.HttpUtil;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.MaitHelper;
import com.didi.dimina.container.util.SagaEventReporter;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.crash.CrashState;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.sdk.util.BundleUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Bundle strategy backed by the Mait SDK; instances share one lock, the MaitBundleStrategy class
 * object, for appCallbacks.
 */
public class MaitBundleStrategy implements BundleStrategy {

    private static final String TAG = "MaitStrategy";
    /**
     * Maps an appId to the callbacks waiting on its install. A key being present means an install
     * chain is already running for that app. It is read and written only under the
     * MaitBundleStrategy.class lock, and the key is removed once the remote result is dispatched.
     */
    public volatile Map<String, InstallCallbackGroup> appCallbacks = new HashMap<>();

    // 同步队列管理下载任务
    public final LinkedBlockingQueue<String> downloadQueue = new LinkedBlockingQueue<>();
    /**
     * Used only by fetchRemoteFile, to hand HTTP results back on the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 单线程异步下载
     */
    private final Executor downloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@Nullable Runnable r) {
            // There is a single worker thread, so remote fetches and file reads from
            // fetchRemoteFile and loadContent run one at a time, in the order they were submitted.
            return new Thread(r, "DM MaitStrategy#" + System.currentTimeMillis());
        }
    });

    /**
     * Cancels every module still pending. A name is polled off the queue before it is cancelled,
     * so a listener that later calls remove for that name finds nothing to remove.
     */
    @Override
    public void cancelDownloads(DMMina dmMina) {
        // Loops until the queue is empty, so names added by other threads during the loop are
        // cancelled as well.
        while (!downloadQueue.isEmpty()) {
            String moduleName = downloadQueue.poll();
            MaitHelper.cancelModuleDownload(dmMina.config.engineConfig.appId, moduleName, dmMina.appBundleConfig);
            DiminaLog.logWarnTracked(TAG, "取消下载分包:" + moduleName);
        }
    }

    /**
     * Starts a Mait download for one sub-package unless a download with the same name is already
     * pending. The name is queued before the download starts, so the duplicate check covers the
     * whole time the download is in flight.
     */
    @Override
    public void enqueueDownload(DMMina dmMina, String moduleName, ModuleDownloadCallback callback) {
        DiminaLog.logDebugWithTag(TAG, "添加分包下载任务:" + moduleName);
        // A repeat request for a pending name returns at once, and its callback is not registered,
        // so only the first caller's callback is notified.
        if (downloadQueue.contains(moduleName)) {
            DiminaLog.logDebugWithTag(TAG, "分包下载重复:" + moduleName);
            return;
        }
        // The name stays queued until onStatusChanged or onModuleReady removes it, or until
        // cancelDownloads drains the queue.
        downloadQueue.add(moduleName);

        MaitHelper.downloadModule(dmMina.config.engineConfig.appId, moduleName, dmMina.appBundleConfig, new ModuleListener() {
            @Override
            public void onStart() {
                SagaEventReporter.reportSubPackageDownloadStart(dmMina.minaIndex, moduleName);
                DiminaLog.logDebugWithTag(TAG, moduleName + "分包下载任务 onStart:" );
            }

            @Override
            public void onProgress(float v) {
                DiminaLog.logDebugWithTag(TAG, moduleName + "分包下载任务 onProgress:" + v);
            }

            @Override
            public void onStatusChanged(int errorCode) {
                SagaEventReporter.reportSubPackageDownloadResult(dmMina.minaIndex, false, moduleName, errorCode);
                DiminaLog.logDebugWithTag(TAG, moduleName + "分包下载失败 onSucceed");
                downloadQueue.remove(moduleName);
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onModuleReady(DMModuleInfo moduleInfo) {
                SagaEventReporter.reportSubPackageDownloadResult(dmMina.minaIndex, true, moduleName, 0);
                DiminaLog.logDebugWithTag(TAG, moduleName + "分包下载任务 onSucceed");
                downloadQueue.remove(moduleName);
                if (callback != null) {
                    callback.onSuccess(moduleInfo);
                }
            }
        });
    }

    /**
     * Asks Mait for the module status and maps it to a boolean. Status 3 is the only value
     * reported as installed, and any other status gives false.
     */
    @Override
    public void queryInstalled(DMMina dmMina, String moduleName, InstalledCallback installedCallback) {
        MaitHelper.queryModuleStatus(dmMina.config.engineConfig.appId, moduleName, dmMina.appBundleConfig, status -> {
            if (installedCallback != null){
                installedCallback.isInstalled(status == 3);
            }
        });
    }

    /**
     * The first observer for an appId creates its group and starts the install. Later observers
     * that arrive while that install is running join the same group and start no second install.
     */
    @Override
    public void observeBundle(DMMina dmMina, InstallCallback callback) {
        // A null mina or config, or an empty appId, returns without calling the callback.
        if (dmMina == null || dmMina.config == null) {
            return;
        }
        String appId = dmMina.config.engineConfig.appId;
        if (TextUtils.isEmpty(appId)) return;

        // The check and the insert happen under one lock, so two concurrent first calls cannot
        // both start an install for the same appId.
        synchronized (MaitBundleStrategy.class) {
            if (appCallbacks.containsKey(appId)) {
                InstallCallbackGroup group = appCallbacks.get(appId);
                if (group != null) {
                    group.addCallback(callback);
                }
            } else {
                InstallCallbackGroup group = new InstallCallbackGroup();
                group.addCallback(callback);
                appCallbacks.put(appId, group);
                // startInstall is called while the lock is held. If Mait reports back on the same
                // thread, the nested synchronized blocks re-enter the same monitor.
                startInstall(dmMina, new InstallCallback() {
                    @Override
                    public void onLocalInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig) {
                        synchronized (MaitBundleStrategy.class) {
                            if (appCallbacks.containsKey(appId)) {
                                InstallCallbackGroup install_callback = appCallbacks.get(appId);
                                if (install_callback != null) {
                                    InstallCallbackGroup.InstallResult success = new InstallCallbackGroup.InstallResult();
                                    success.appConfig = appConfig;
                                    success.sdkConfig = sdkConfig;
                                    install_callback.dispatchLocal(success);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRemoteInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig) {
                        synchronized (MaitBundleStrategy.class) {
                            if (appCallbacks.containsKey(appId)) {
                                InstallCallbackGroup install_callback = appCallbacks.get(appId);
                                if (install_callback != null) {
                                    InstallCallbackGroup.InstallResult success = new InstallCallbackGroup.InstallResult();
                                    success.appConfig = appConfig;
                                    success.sdkConfig = sdkConfig;

                                    install_callback.dispatchRemote(success);
                                }
                            }
                            // The group is dropped after the remote result, so the next
                            // observeBundle call for this appId starts a fresh install chain.
                            appCallbacks.remove(appId);
                        }
                    }
                });
            }
        }
    }


    /**
     * Pulls the app id, the install path and minSdk out of the engine config. The engine's
     * localPath is passed on as moduleName, which later serves as the app's install source.
     */
    private void startInstall(DMMina dmMina, InstallCallback callback) {

        if (dmMina == null || dmMina.config == null) {
            return;
        }

        String moduleName = dmMina.config.engineConfig.localPath;
        String jsId = dmMina.config.engineConfig.appId;
        int minSdk = dmMina.config.engineConfig.minSdk;

        installJsSdk(dmMina.minaIndex, jsId, minSdk, moduleName, callback);
    }

    /**
     * Installs the JS SDK described by JsSdkEnv. Mait's success listener leads into
     * installLocalApp and its failure listener leads into installRemoteApp, and each receives the
     * installed SDK info as sdkInfo.
     */
    private void installJsSdk(int context, String jsId, int minSDK, String moduleName, InstallCallback callback) {
        DiminaLog.logDebugTracked(TAG,
            "开始安装jssdk appId:" + jsId + " jssdkId:" + JsSdkEnv.id + " versionName:" + JsSdkEnv.version);

        String localPath = JsSdkEnv.localPath;
        int packageType = 0;
        // The install mode is 0 when JsSdkEnv.localPath is set and 2 when it is empty. For
        // example, a null localPath gives packageType 2.
        if (TextUtils.isEmpty(localPath)) {
            packageType = 2;
        }

        MaitHelper.install(JsSdkEnv.appContext, JsSdkEnv.id, JsSdkEnv.version, localPath, buildExtConfig(new BundleListener() {
            @Override
            public void onInstallSuccess(int i, BundleConfig jsSDKInfo) {

                DiminaLog.logDebugTracked(TAG, "本地 JSSDK 安装结果: " + jsSDKInfo + "\t errCode=" + i);

                // Without an SDK version there is nothing to tie the app to, so the local result
                // goes out with both configs null and the app install is skipped.
                if (jsSDKInfo == null || TextUtils.isEmpty(jsSDKInfo.version)) {
                    if (callback != null) {
                        callback.onLocalInstalled(null, null);
                    }
                    return;
                }

                installLocalApp(context, jsId, minSDK, moduleName, toBundleConfig(jsSDKInfo), callback);
            }

            @Override
            public void onInstallFailure(int i, BundleConfig jsSDKInfo) {
                DiminaLog.logDebugTracked(TAG, "远程 JSSDK 安装结果: " + jsSDKInfo + "\t errCode=" + i);
                // Same guard as the success branch: a missing SDK version sends null configs to
                // onRemoteInstalled, which also removes the appId group in observeBundle.
                if (jsSDKInfo == null || TextUtils.isEmpty(jsSDKInfo.version)) {
                    if (callback != null) {
                        callback.onRemoteInstalled(null, null);
                    }
                    return;
                }
                installRemoteApp(context, jsId, minSDK, moduleName, toBundleConfig(jsSDKInfo), callback);
            }
        }, minSDK, packageType));
    }

    /**
     * Installs the app from moduleName in mode 1, passing the installed SDK version as the version
     * argument. It then reports the outcome and forwards the app and SDK configs through
     * onLocalInstalled.
     */
    public void installLocalApp(int context, String jsId, int minSDK, String moduleName, DMBundleConfig sdkInfo,
        InstallCallback callback){
        // With no app source, only the SDK result is delivered, and the app config is null.
        if (TextUtils.isEmpty(moduleName)) {
            if (callback != null) {
                callback.onLocalInstalled(null, sdkInfo);
            }
            return;
        }

        SagaEventReporter.reportMainPackageInstallStart(context, jsId);

        // sdkInfo.version is known to be non-empty here, because installJsSdk checks it before
        // calling this method.
        String jsSDKVersion = sdkInfo.version;

        DiminaLog.logDebugTracked(TAG, "======== 开始本地安装 ========");
        DiminaLog.logDebugTracked(TAG, "本地安装jssdk成功 jssdkId:" + JsSdkEnv.id + " jsSDKInfo.version: " + jsSDKVersion);
        DiminaLog.logDebugTracked(TAG, "本地安装app开始 appId:" + jsId + " minSdk:" + jsSDKVersion);

        SagaEventReporter.reportMainPackageDownloadStart(context);
        MaitHelper.install(JsSdkEnv.appContext, jsId, jsSDKVersion, moduleName, buildExtConfig(new BundleListener() {
            @Override
            public void onInstallSuccess(int i, BundleConfig appInfo) {

                // The install end is reported as true with code 0 when appInfo exists, and as
                // false with code 3 when it is null.
                if (appInfo != null) {
                    DiminaLog.logDebugTracked(TAG, "本地安装app成功 appId:" + jsId + " appInfo.version: " + appInfo.version);
                    SagaEventReporter.reportMainPackageInstallEnd(context, jsId, true, 0);
                } else {
                    DiminaLog.logDebugTracked(TAG, "本地安装app失败 appId:" + jsId);
                    SagaEventReporter.reportMainPackageInstallEnd(context, jsId, false, 3);
                }

                // Codes 0 and -101 both count as a successful install; any other code is reported
                // as a failure with that code.
                if (i == 0 || i == -101) {
                    SagaEventReporter.reportMainPackageInstallSuccess(context);
                } else {
                    SagaEventReporter.reportMainPackageInstallFailure(context, i);
                }

                if (callback != null) {
                    callback.onLocalInstalled(toBundleConfig(appInfo), sdkInfo);
                }
            }

            @Override
            public void onInstallFailure(int i, BundleConfig bundleConfig) {

            }
        }, minSDK, 1));
    }

    /**
     * Asks Mait (peek) about the app first, to decide which SDK version to pass, then starts the
     * app install in mode 2. The final result reaches the caller through onRemoteInstalled.
     */
    public void installRemoteApp(int context, String jsId, int minSDK, String moduleName, DMBundleConfig sdkInfo,
        InstallCallback callback) {

        String jsSDKVersion = sdkInfo.version;
        DiminaLog.logDebugTracked(TAG, "======== 开始远程安装 ========");
        DiminaLog.logDebugTracked(TAG, "远程安装jssdk成功 jssdkId:" + JsSdkEnv.id + " jsSDKInfo.version: " + jsSDKVersion);

        MaitHelper.peek(jsId, "", minSDK, 1, result -> {
            // The SDK version is kept when peek returns null or no minVersion; only a negative
            // compareVersion(minVersion, jsSDKVersion) changes it to null.
            String finalJsSDKVersion = jsSDKVersion;
            if (result != null) {
                if (!TextUtils.isEmpty(result.minVersion)) {
                    int r = BundleUtils.compareVersion(result.minVersion, jsSDKVersion);
                    if (r < 0) {
                        DiminaLog.logDebugTracked(TAG, "peek返回不为空 minVersion:" + result.minVersion);
                        finalJsSDKVersion = null;
                    }
                }
            } else {
                DiminaLog.logDebugTracked(TAG, "peek返回为空 appId:" + jsId);
            }

            DiminaLog.logDebugTracked(TAG, "远程开始安装app appId:" + jsId + " minSdk:" + finalJsSDKVersion);

            SagaEventReporter.reportMainPackageDownloadStart(context);
            MaitHelper.install(JsSdkEnv.appContext, jsId, finalJsSDKVersion, moduleName, buildExtConfig(new BundleListener() {
                // This listener only logs, so the remote result reaches observeBundle solely
                // through onInstallFailure.
                @Override
                public void onInstallSuccess(int i, BundleConfig appInfo) {
                    DiminaLog.logDebugTracked(TAG, "本地 App 安装结果: " + appInfo + "\t errCode=" + i);
                }

                @Override
                public void onInstallFailure(int i, BundleConfig appInfo) {
                    DiminaLog.logDebugTracked(TAG, "远程 App 安装结果: " + appInfo + "\t errCode=" + i);
                    // Codes 0 and -121 are counted as a successful download; any other code is
                    // reported with its value.
                    if (i == 0 || i == -121) {
                        SagaEventReporter.reportMainPackageDownloadSuccess(context);
                    } else {
                        SagaEventReporter.reportMainPackageDownloadFailure(context, i);
                    }

                    if (callback != null) {
                        callback.onRemoteInstalled(toBundleConfig(appInfo), sdkInfo);
                    }
                }
            }, minSDK, 2));
        });
    }


    /**
     * 读取内容
     *
     * @param dmMina     {@link DMMina}
     * @param moduleName 分包名
     * @param subPath    子路径
     * @param callback   结果回调 {@link Callback<String>}
     */
    @Override
    public void readContent(DMMina dmMina, String moduleName, String subPath, @NotNull Callback<String> callback) {
        // An empty subPath answers "" at once, on the calling thread, without consulting devMode.
        if (TextUtils.isEmpty(subPath)) {
            callback.callback("");
            return;
        }
        DMConfig config = dmMina.config;
        switch (config.engineConfig.devMode) {
            case RELEASE:
                fetchAppInfo(dmMina, moduleName, subPath, callback);
                break;
            case REMOTE:
                fetchRemoteFile(config, moduleName, subPath, callback);
                break;
            case LOCAL:
                readLocalFile(config, moduleName, subPath, callback);
                break;
        }
    }

    /**
     * 获取应用信息
     *
     * @param jsId         appId
     * @param bundleConfig {@link DMBundleConfig}
     * @return {@link DMAppInfo}
     */
    @Override
    public DMAppInfo getAppInfo(String jsId, DMBundleConfig bundleConfig) {
        // Looks up the app info through MaitHelper and converts it to DMAppInfo.
        return MaitBeanConverter.toDMAppInfo(MaitHelper.getAppInfo2(jsId, bundleConfig));
    }

    /**
     * 获取分包信息
     *
     * @param appId        appId
     * @param name         分包名
     * @param bundleConfig {@link DMBundleConfig}
     * @return {@link DMModuleInfo}
     */
    @Override
    public DMModuleInfo getModuleInfo(@NonNull String appId, @NonNull String name, @Nullable DMBundleConfig bundleConfig) {
        // Logs the lookup and returns MaitHelper's module info unchanged.
        DiminaLog.logInfoTracked(TAG, "  111 getModuleInfo() 111 -> + moduleName=" + name + "\t jsId=" + appId + "config=" + bundleConfig);
        return MaitHelper.getModuleInfo3(appId, name, bundleConfig);
    }

    /**
     * 获取远程文件内容
     *
     * @param config     {@link DMConfig}
     * @param moduleName 分包名
     * @param subPath    子路径
     * @param callback   结果回调，在主线程回调
     */
    private void fetchRemoteFile(DMConfig config, String moduleName, String subPath, @NotNull Callback<String> callback) {
        String url = config.engineConfig.debugUrl;

        if (!url.endsWith("/")) {
            url = url + "/";
        }

        // Removes only a single leading slash, so "//a.js" becomes "/a.js".
        if (subPath.startsWith("/")) {
            subPath = subPath.substring(1);
        }

        if (SdkPathUtil.isSdkPath(subPath)) {
            url = url + subPath;
        } else if (moduleName.isEmpty()) {
            url = url + subPath;
        } else {
            url = url + moduleName + File.separator + subPath;
        }

        if (url.startsWith("http")) {
            String finalUrl = url;
            downloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request runs on the download thread, and its result is cast to String
                    // and posted to the main looper before the caller sees it.
                    HttpUtil.get(finalUrl, new Callback() {
                        @Override
                        public void callback(Object results) {
                            String resultStr = (String) results;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.callback(resultStr);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * For SDK paths the JS SDK id and sdkBundleConfig are used in place of the app's. Content
     * loads only after MaitHelper reports non-null app info.
     */
    private void fetchAppInfo(DMMina dmMina, String moduleName, String subPath, @NotNull Callback<String> callback) {
        DMConfig config = dmMina.config;
        String jsId = config.engineConfig.appId;
        DMBundleConfig bundleConfig = dmMina.appBundleConfig;
        if (SdkPathUtil.isSdkPath(subPath)) {
            jsId = JsSdkEnv.id;
            bundleConfig = dmMina.sdkBundleConfig;
        }

        DiminaLog.trackTiming(" dotting time Mait.getAppInfo", "Mait.getAppInfo " + moduleName + "\t "+  subPath);

        MaitHelper.fetchAppInfo(jsId, bundleConfig, appInfo -> {
            if (appInfo == null) {
                DiminaLog.trackTiming(" dotting time Mait.getAppInfo", "appInfo == null");
            } else {
                DiminaLog.trackTiming(" dotting time Mait.getAppInfo", "onResult");
                loadContent(dmMina, moduleName, subPath, callback);
            }
        });

    }

    /**
     * Concatenates debugUrl and the path with no separator handling and reads the file on the
     * calling thread. For example, debugUrl "/d/" with module "main" and subPath "/a.js" gives
     * "/d/main/a.js". For SDK paths the first character of subPath is dropped and the module name
     * is left out.
     */
    private void readLocalFile(DMConfig config, String moduleName, String subPath, @NotNull Callback<String> callback) {
        String finalUrl = config.engineConfig.debugUrl + ((SdkPathUtil.isSdkPath(subPath) ? subPath.substring(1) : moduleName + subPath));
        callback.callback(BundleFileOps.readText(finalUrl));
    }

    /**
     * Builds the URL with transformUrl2 and hands the work to the single download thread. An empty
     * URL, or a scheme other than http or file, answers "" on the calling thread.
     */
    private void loadContent(DMMina dmMina, String moduleName, String subPath, @NotNull Callback<String> callback) {
        String finalUrl = transformUrl2(dmMina, moduleName, subPath);
        if (TextUtils.isEmpty(finalUrl)) {
            callback.callback("");
            return;
        }

        if (finalUrl.startsWith("http")) {
            // Unlike fetchRemoteFile, results here are not posted to mainHandler; the callback
            // runs on whatever thread delivers them.
            downloadExecutor.execute(()-> fetchHttp(finalUrl, callback));
        } else if (finalUrl.startsWith("file")) {
            downloadExecutor.execute(() -> readFileUrl(finalUrl, dmMina, callback));
        } else {
            callback.callback("");
        }
    }

    private static void deliver(Callback callback1, String resultStr) {
        callback1.callback(resultStr);
    }

    /**
     * Runs on the download thread and forwards HttpUtil's result through deliver.
     */
    private static void fetchHttp(String url, Callback callback) {
        HttpUtil.get(url, resultStr -> deliver(callback, resultStr));
    }

    private static void readFileUrl(String url, DMMina dmMina, Callback callback) {
        // A missing file or an exception while reading gives an empty string.
        if (FileUtil.isFileExist(url)) {
            try {
                URL target = new URL(url);
                String path = target.getPath();
                DiminaLog.trackTiming(" dotting time Mait.getAppInfo", "线程执行,准备读取文件 ");
                // Reads the file under this mina's index, and the content is delivered on the
                // download thread.
                String content = FileUtil.readFile(dmMina.minaIndex, path);

                DiminaLog.trackTiming(" dotting time Mait.getAppInfo", "onResult1 callback");
                callback.callback(content);

            } catch (Exception e) {
                e.printStackTrace();
                callback.callback("");
            }
        } else {
            callback.callback("");
        }
    }

    /**
     * 转换纯路径
     *
     * @param dmMina      {@link DMMina}
     * @param subPath     子路径
     * @param subPackName 分包名
     * @return 路径
     */
    @Override
    public String transformPureUrl2(DMMina dmMina, String subPackName, String subPath) {
        DiminaLog.logInfoTracked(TAG, "  3333 transformPureUrl() 111 -> + moduleName=" + subPackName + "\t subPath=" + subPath);
        // An empty subPath resolves to "", which transformUrl2 and loadContent also treat as
        // "nothing to load".
        if (TextUtils.isEmpty(subPath)) {
            return "";
        }
        String finalUrl = "";
        DMConfig config = dmMina.config;
        String jsId = config.engineConfig.appId;
        DMBundleConfig bundleConfig = dmMina.appBundleConfig;
        if (SdkPathUtil.isSdkPath(subPath)) {
            jsId = JsSdkEnv.id;
            bundleConfig = dmMina.sdkBundleConfig;
            DiminaLog.logInfoTracked(TAG, "  4444 transformPureUrl() -> + appId=" + jsId + "\t bundleConfig=" + bundleConfig);
        } else {
            DiminaLog.logInfoTracked(TAG, "  5555 transformPureUrl() -> + appId=" + jsId + "\t bundleConfig=" + bundleConfig);
        }
        switch (config.engineConfig.devMode) {
            case RELEASE:
                // The module directory is prefixed as is. When the module info is missing, the
                // directory is "", so the result is subPath alone.
                String directory = getModuleInfo2(jsId, bundleConfig, subPackName);
                finalUrl = directory + subPath;
                break;
            case REMOTE:

                // REMOTE resolves to debugUrl plus subPath only, and subPackName is not used.
                finalUrl = buildRemoteUrl(config, subPath);
                break;
            case LOCAL:
                // Same path rule as readLocalFile, so both LOCAL readers agree on where a file
                // lives.
                finalUrl = config.engineConfig.debugUrl + ((SdkPathUtil.isSdkPath(subPath) ? subPath.substring(1) : subPackName + subPath));
                break;
        }

        DiminaLog.logInfoTracked(TAG, "transformPureUrl() -> envMode=" + DmContextHelper.getDevMode(dmMina)
            + "\t moduleName=" + subPackName
            + "\t subPath=" + subPath
            + "\t resultUrl=" + finalUrl);
        return finalUrl;
    }

    @NotNull
    private String buildRemoteUrl(DMConfig config, String subPath) {
        String finalUrl;
        String domain = config.engineConfig.debugUrl;
        if (!domain.endsWith("/")) {
            domain = domain + "/";
        }

        if (subPath.startsWith("/")) {
            subPath = subPath.substring(1);
        }

        finalUrl = domain + subPath;
        return finalUrl;
    }

    /**
     * 转换路径
     *
     * @param dmMina      {@link DMMina}
     * @param subPath     子路径
     * @param subPackName 分包名
     * @return 路径
     */
    @Override
    public String transformUrl2(DMMina dmMina, String subPackName, String subPath) {
        DMConfig config = dmMina.config;
        String finalUrl = transformPureUrl2(dmMina, subPackName, subPath);
        if (TextUtils.isEmpty(finalUrl)) {
            return "";
        }
        switch (config.engineConfig.devMode) {
            case REMOTE:
                break;
            case RELEASE:
            case LOCAL:
                finalUrl = "file://" + finalUrl;
                break;
            default:
                finalUrl = "";
                break;
        }
        DiminaLog.logInfoTracked(TAG, "transformUrl()-> moduleName=" + subPackName + "\t subPath=" + subPath + "\t 结果=" + finalUrl);
        return finalUrl;
    }

    /**
     * Returns the module's dirPath, or "" when MaitHelper has no module info. On a miss it first
     * dumps the app's cache contents to the log.
     */
    private String getModuleInfo2(String jsId, DMBundleConfig bundleConfig, String moduleName) {
        DiminaLog.logInfoTracked(TAG, "  222 getModuleInfo() 111 -> + appId=" + jsId + "\t bundleConfig=" + bundleConfig + "\t moduleName=" + moduleName);
        String directory;
        DMModuleInfo moduleInfo = MaitHelper.getModuleInfo3(jsId, moduleName, bundleConfig);
        if (moduleInfo == null) {
            dumpCacheFiles(jsId);
            DiminaLog.logErrorTracked(TAG, "getModuleInfo is null moduleName：" + moduleName);
            directory = "";
        } else {
            directory = moduleInfo.dirPath;
        }
        return directory;
    }

    /**
     * Logging only. It walks up to four levels of the app's "lazy" subdirectory and of its root
     * subdirectory, logs each level's listing, and logs the content of every config.json it finds.
     * Each pass has its own try block, so a failure in the first pass does not stop the second.
     */
    private void dumpCacheFiles(String jsId) {
        try {
            DiminaLog.logErrorTracked(TAG, "cache");

            // Get cache directory path
            String cacheDir = BundleUtils.getSubDir(JsSdkEnv.appContext, jsId, "lazy");
            // List files and directories in cache directory
            List<String> cacheFiles = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, new String[]{cacheDir });
            // List the next three levels below it
            List<String> cacheFiles2 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, cacheFiles.toArray(new String[0]));
            // Each listFiles call takes the previous call's results as its roots, with a filter
            // that accepts every path.
            List<String> cacheFiles3 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, cacheFiles2.toArray(new String[0]));
            List<String> cacheFiles4 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, cacheFiles3.toArray(new String[0]));

            // The levels are merged only so the config.json scan below covers all four of them.
            List<String> all = new ArrayList<>();
            all.addAll(cacheFiles);
            all.addAll(cacheFiles2);
            all.addAll(cacheFiles3);
            all.addAll(cacheFiles4);

            DiminaLog.logErrorTracked(TAG, "list1" + JsonUtil2.toJson(cacheFiles));
            DiminaLog.logErrorTracked(TAG, "list2" + JsonUtil2.toJson(cacheFiles2));
            DiminaLog.logErrorTracked(TAG, "list3" + JsonUtil2.toJson(cacheFiles3));
            DiminaLog.logErrorTracked(TAG, "list4" + JsonUtil2.toJson(cacheFiles4));

            // Dump the contents of every config.json found
            for (String filePath : all) {
                // Only paths ending in "/config.json" are read, so a bare "config.json" with no
                // directory part is skipped.
                if (filePath.endsWith("/config.json")) {
                    String content = BundleFileOps.readText(filePath);
                    DiminaLog.logErrorTracked(TAG, "File: " + filePath);
                    DiminaLog.logErrorTracked(TAG, "content: " + content);
                }
            }
        } catch (Exception e) {
            // Any exception ends this pass; the error is logged, and the root-directory pass below
            // still runs.
            DiminaLog.logErrorTracked(TAG, "exception");
            e.printStackTrace();
        }

        // Repeats the same four-level walk from the app's root subdirectory instead of "lazy".
        try {
            DiminaLog.logErrorTracked(TAG, "file");

            // Get file directory path
            String fileDir = BundleUtils.getSubDir(JsSdkEnv.appContext, jsId, "");

            // List files and directories in file directory
            List<String> fileList = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, new String[]{fileDir});

            // List the next three levels below it
            List<String> cacheFiles2 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, fileList.toArray(new String[0]));
            List<String> cacheFiles3 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, cacheFiles2.toArray(new String[0]));
            List<String> cacheFiles4 = FileUtil.listFiles(new FileUtil.Filter<String>() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            }, cacheFiles3.toArray(new String[0]));

            // The merged list feeds the config.json scan, in the same way as the first pass.
            List<String> all = new ArrayList<>();
            all.addAll(fileList);
            all.addAll(cacheFiles2);
            all.addAll(cacheFiles3);
            all.addAll(cacheFiles4);

            DiminaLog.logErrorTracked(TAG, "list1" + JsonUtil2.toJson(fileList));
            DiminaLog.logErrorTracked(TAG, "list2" + JsonUtil2.toJson(cacheFiles2));
            DiminaLog.logErrorTracked(TAG, "list3" + JsonUtil2.toJson(cacheFiles3));
            DiminaLog.logErrorTracked(TAG, "list4" + JsonUtil2.toJson(cacheFiles4));

            // Dump the contents of every config.json found
            for (String filePath : all) {
                if (filePath.endsWith("/config.json")) {
                    String content = BundleFileOps.readText(filePath);
                    DiminaLog.logErrorTracked(TAG, "File: " + filePath);
                    DiminaLog.logErrorTracked(TAG, "content: " + content);
                }
            }
        } catch (Exception e) {
            DiminaLog.logErrorTracked(TAG, "exception");
            e.printStackTrace();
        }

    }

    /**
     * Builds the Mait install options. The minSdk value is given to setEnv and packageType to
     * setInstallMode, and the listener is attached only when it is non-null.
     */
    private Mait.ExtConfig buildExtConfig(BundleListener bundleListener, int minSdk, int packageType) {
        Mait.ExtConfig.Builder builder = new Mait.ExtConfig.Builder();
        // The crash-detection strategy always answers false to isLastCrashed.
        builder.setCrashDetectStrategy(new CrashState() {
            @Override
            public boolean isLastCrashed() {
                return false;
            }
        });
        builder.setEnv(minSdk);
        builder.setInstallMode(packageType);
        if (bundleListener != null) {
            builder.setInstallCallback(bundleListener);
        }
        return builder.build();
    }

    /**
     * Static wrapper around MaitBeanConverter, so the install listeners can turn Mait's
     * BundleConfig into DMBundleConfig.
     */
    public static DMBundleConfig toBundleConfig(BundleConfig bundleConfig) {
        return MaitBeanConverter.toDMBundleConfig(bundleConfig);
    }
}
