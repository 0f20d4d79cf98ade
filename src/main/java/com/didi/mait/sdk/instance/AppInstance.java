/*
 * Drives one app bundle through install and load. install runs the local installer and then,
 * unless installMode is 1, the remote installer, moving installState through 2, 3, 4 and 5.
 * Install requests queue in pendingTasks and run one at a time; canRunTask lets the next one start
 * only from an idle or finished state. Load requests either run at once or wait in loadTasks until
 * an install step dispatches them with curConfig. curConfig starts from the local result, and a
 * successful remote config replaces it only while loadState shows that no load has started.
 */
package com.didi.mait.sdk.instance;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.callback.BooleanCallback;
import com.didi.mait.sdk.install.BundleConfigHelper;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.sdk.install.LocalInstaller;
import com.didi.mait.sdk.install.ModuleInstallListener;
import com.didi.mait.sdk.install.ModuleInstallManager;
import com.didi.mait.sdk.install.ModuleInstallTask;
import com.didi.mait.sdk.install.RemoteInstaller;
import com.didi.mait.sdk.crash.CrashDetector;
import com.didi.mait.sdk.crash.CrashState;
import com.didi.mait.sdk.validate.Validator;
import com.didi.mait.sdk.load.BundleLoader;
import com.didi.mait.sdk.load.LoadCallback;
import com.didi.mait.sdk.report.BundleReporter;
import com.didi.mait.sdk.report.CostReporter;
import com.didi.mait.sdk.report.TrackerRegistry;
import com.didi.mait.sdk.util.AssetFileCopier;
import com.didi.mait.sdk.util.BundleUtils;
import com.didi.mait.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * app 实例，内部执行 app 的安装、加载逻辑
 */
public class AppInstance implements AppInstanceInfo {
    /**
     * LOCK is static, so every AppInstance shares it: install queuing and load decisions for
     * different apps all serialize on this one lock.
     */
    private static final Object LOCK = new Object();
    public int env = 1;
    public int hostType = 1;
    private int installMode; // 安装模式
    private CrashState crashDetectStrategy; // 主包安装策略
    private Validator mandatoryUpgradeProcessor; // 主包强制更新处理器
    private BundleListener installCallback; // 安装监听回调
    /**
     * Set after the first successful save, so later installs do not rewrite the saved config. A
     * failed save leaves it false, and the next local install tries again.
     */
    private boolean configSaved; // curConfig 是否已保存
    private Context context;
    public String appId;
    public String appVersion;
    private String bundleDir;
    private String assetsDir;
    private volatile AppInfo appInfo; // app 信息
    private volatile BundleConfig defaultConfig; // bundle 目录下的配置
    public volatile BundleConfig curConfig; // 当前 bundle 配置
    public boolean lastCrash; // 是否上一次安装失败，仅针对主包
    /**
     * The values set in this class are 1 idle, 2 local install running, 3 local done, 4 remote
     * install running and 5 remote done.
     */
    private volatile int installState = 1; // 安装状态
    /**
     * 1 means loads are waiting and 6 means a load has started with curConfig.
     * onRemoteInstallResult swaps curConfig only while this is not 6.
     */
    private volatile int loadState = 1; // 加载状态

    public AppInstance(@NonNull Context context, @NonNull String appId,
                       @Nullable String assetsDir, @Nullable String appVersion,
                       @Nullable Mait.ExtConfig extConfig) {
        this.context = context;
        this.appId = appId;
        // This runs before bundleDir is computed because it may replace env, and env selects the
        // bundle directory.
        applyExtConfig(appVersion, extConfig);
        // 由 context、appId、env 决定 bundle 存放位置
        this.bundleDir = BundleUtils.getBundleDir(context, appId, env);
        this.assetsDir = AssetFileCopier.getAssetsDir(assetsDir);
        // Read only once here; later installs do not refresh it.
        this.defaultConfig = BundleUtils.readConfig(bundleDir);
    }

    /**
     * 用于保存串行执行的安装任务
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * 安装任务逻辑处理
     */
    public void enqueueInstall(@Nullable String appVersion, @Nullable Mait.ExtConfig extConfig) {
        synchronized (LOCK) {
            // Each call adds one install task. The task starts now only if canRunTask allows it;
            // otherwise onConfigReady starts it when the running install reports back.
            pendingTasks.add(() -> doInstall(appVersion, extConfig));
            runPendingTask();
        }
    }

    private void doInstall(String appVersion, final Mait.ExtConfig extConfig) {
        install(appVersion, extConfig, response -> onConfigReady(response));
    }

    private void onConfigReady(BundleConfig response) {
        // Reached from the install callback, so the end of one install is what starts the next
        // queued one.
        runPendingTask();
    }

    /**
     * 安装任务逻辑处理
     */
    private void runPendingTask() {
        if (!canRunTask()) {
            return;
        }
        // Tasks run in FIFO order. The task's install sets installState to 2 synchronously, so
        // further calls return early until that install finishes.
        if (!pendingTasks.isEmpty()) {
            // 安装状态可以安装时，执行 pendingTasks 的任务。串行执行的任务逻辑
            pendingTasks.remove(0).run();
        }
    }

    private boolean canRunTask() {
        synchronized (LOCK) {
            // Local-first mode stops at state 3, so 3 counts as finished there; other modes must
            // reach 5. Example: installMode 0 with installState 4 returns false, and queued
            // installs wait.
            if (installMode == 1) {
                // 1、本地安装完成或空闲
                return installState == 3
                        || installState == 1;
            } else {
                // 2、远程安装完成或空闲
                return installState == 5
                        || installState == 1;
            }
        }
    }

    /**
     * 载入扩展参数
     */
    private void applyExtConfig(String appVersion, Mait.ExtConfig extConfig) {
        // 更新 appVersion
        this.appVersion = appVersion;
        // With no extConfig, the earlier values stay in place, starting from env 1, hostType 1 and
        // installMode 0.
        if (extConfig != null) {
            env = extConfig.getEnv();
            installMode = extConfig.getInstallMode();
            hostType = extConfig.getHostType();
            installCallback = extConfig.getInstallCallback();
            crashDetectStrategy = extConfig.getCrashDetectStrategy();
            mandatoryUpgradeProcessor = extConfig.getMandatoryUpgradeProcessor();
            TrackerRegistry.register(appId, extConfig.getEventTracker());
        }
        if (crashDetectStrategy == null) {
            // The cast requires the application context to be an Application.
            crashDetectStrategy = new CrashDetector((Application) context.getApplicationContext());
        }
        // 是否上次安装过程中 app 崩溃
        lastCrash = crashDetectStrategy.isLastCrashed();
        // 更新上报信息
        BundleReporter.setBaseInfo(appId, appVersion, env, hostType);
        CostReporter.init(appId, appVersion, lastCrash);
    }

    /**
     * 1、执行安装流程：安装本地，非本地优先模式下继续安装远程
     * 2、安装回调 callback
     */
    public void install(@Nullable String appVersion, @Nullable Mait.ExtConfig extConfig,
                        final BooleanCallback<BundleConfig> callback) {
        Logger.log("AppInstance", "install, appId = " + appId
                + ", appVersion = " + appVersion
                + ", env = " + env
                + ", assetsDir = " + assetsDir
                + ", installMode = " + installMode);

        // Each install can change env, mode, callbacks and tracker, but bundleDir keeps its
        // constructor value. The state is set to 2 before the local installer starts, so
        // canRunTask rejects other queued installs in the meantime.
        applyExtConfig(appVersion, extConfig);
        // 设置安装状态：本地安装中
        installState = 2;

        /*
            串行执行安装
            1. 本地安装
            2. 远程安装
         */
        // 1、本地安装
        LocalInstaller.startInstall(this, (result, config) -> {
            Logger.log("AppInstance", "LocalInstaller, result: " + result + ", " + config);
            // 本地安装完成
            installState = 3;
            // A config already chosen by an earlier install is kept; the local config only fills
            // an empty slot.
            if (curConfig == null) {
                // 尚无当前配置时使用本地安装的配置
                updateCurConfig(config);
            }
            if (installCallback != null) {
                installCallback.onInstallSuccess(result, config);
            }

            // 分发等待中的加载任务
            if (!lastCrash && curConfig != null) {
                // If the previous install crashed, queued loads are not sent here. In local-first
                // mode the call below sends them anyway; in other modes the remote result sends
                // them.
                dispatchLoadTasks();
            }

            // 保存当前配置
            if (!configSaved) {
                try {
                    BundleUtils.saveConfig(bundleDir, curConfig);
                    configSaved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 2、远程安装
            if (installMode == 1) {
                // 本地优先模式下本地安装完成后，不继续远程安装
                dispatchLoadTasks();
                // Local-first mode has no remote step. installState stays 3, which canRunTask
                // treats as finished, and the callback receives curConfig.
                if (callback != null) {
                    callback.onResult(curConfig);
                }
                return;
            } else {
                // 远程安装中
                installState = 4;
                // 逻辑中请求 config 并安装
                RemoteInstaller.install(AppInstance.this, (code, response) -> {
                    // While the remote install runs, installState 4 fails canRunTask in every
                    // mode. New loads also queue when installMode is 2, when curConfig is null, or
                    // when the last install crashed.
                    onRemoteInstallResult(callback, code, response);
                });
            }
        });
    }

    private void onRemoteInstallResult(final BooleanCallback<BundleConfig> callback, int code, BundleConfig response) {
        Logger.log("AppInstance", "RemoteInstaller, result: " + code + ", " + response);
        synchronized (LOCK) {
            Logger.log("AppInstance", "RemoteInstaller, loadState: " + loadState);
            // Once a load has started, curConfig is left alone so it cannot change mid-load. A
            // remote config that needs a mandatory upgrade is handed to mandatoryUpgradeProcessor
            // instead.
            if (loadState != 6) {
                // 尚未开始加载
                if (code == 0 && response != null) {
                    // 远程安装成功时使用远程配置
                    updateCurConfig(response);
                }
                // Sends the loads queued during the remote install, using the config chosen above.
                dispatchLoadTasks();
            } else if (response != null
                    && response.isNeedMandatoryUpgrade()
                    && mandatoryUpgradeProcessor != null) {
                // 已在加载时，强制更新交给 mandatoryUpgradeProcessor 处理
                mandatoryUpgradeProcessor.isAllowed(appId, env);
            }
            if (installCallback != null) {
                installCallback.onInstallFailure(code, response != null ? response : curConfig);
            }

            // 远程安装完成
            installState = 5;
            // State 5, set just above, lets the next queued install run and lets load() start at
            // once. Clearing lastCrash stops later loads from being held for the earlier crash.
            lastCrash = false;
            if (callback != null) {
                // Receives the remote response itself, which may be null even when curConfig holds
                // the local config.
                callback.onResult(response);
            }
        }
    }

    /**
     * Rebuilds the cached appInfo on every config change, so getAppInfo(null) stays in step with
     * curConfig.
     */
    private void updateCurConfig(BundleConfig config) {
        curConfig = config;
        appInfo = buildAppInfo(curConfig);
        Logger.log("AppInstance", "updateCurBundleConfig, curConfig: " + curConfig
        );
        BundleReporter.reportConfig(appId, appVersion, curConfig, env, hostType);
    }

    /**
     * 加载 app 包
     *
     * @param moduleName 主包为空，组件包为组件 moduleId
     * @param isHost     是否加载主包
     */
    private void load(@NonNull String moduleName, boolean isHost,
                      @Nullable LoadCallback loadCallback) {
        synchronized (LOCK) {
            Logger.log("AppInstance", "load, installState = " + installState
                    + ", isLastAppCrash = " + lastCrash
                    + ", installMode = " + installMode);

            // Example: installMode 0, installState 4, curConfig from the local step and no crash,
            // so the load runs now with the local config. The same case with installMode 2 is
            // queued instead.
            if (canRunTask() || (curConfig != null && installMode != 2 && !lastCrash)) {
                doLoad(moduleName, isHost, loadCallback);
            } else {
                // 加入等待队列
                addLoadTask(moduleName, isHost, loadCallback);
            }
        }
    }

    private void doLoad(String moduleName, boolean isHost,
                        LoadCallback loadCallback) {
        // Sets loadState to 6, which marks curConfig as in use, so a later remote result will not
        // replace it.
        Logger.log("AppInstance", "doLoad, " + moduleName);
        // 加载中
        loadState = 6;
        if (loadCallback != null) {
            // 未在安装过程中，直接加载
            loadCallback.onWaitingInstall(false);
        }
        // 复用 BundleLoader 统一加载 app
        BundleLoader.load(context, appId, moduleName,
                curConfig, isHost, env, loadCallback);
    }

    /**
     * Guarded by this instance's monitor through the synchronized methods, while load() also holds
     * LOCK.
     */
    private List<LoadTask> loadTasks = new ArrayList<>();

    private static class LoadTask {
        public String moduleName;
        public boolean isHost;
        public LoadCallback loadCallback;

        public LoadTask(String moduleName,
                        boolean isHost,
                        LoadCallback loadCallback) {
            this.moduleName = moduleName;
            this.isHost = isHost;
            this.loadCallback = loadCallback;
        }
    }

    /**
     * 安装过程中收到加载回调，暂时加入等待任务队列。
     */
    private synchronized void addLoadTask(String moduleName,
                                          boolean isHost,
                                          LoadCallback loadCallback) {
        // Resets loadState to 1, so a remote result arriving after this may still replace
        // curConfig before the queue is sent.
        Logger.log("AppInstance", "addLoadTask " + moduleName);
        // 等待加载
        loadState = 1;
        if (loadCallback != null) {
            // 安装过程中收到加载回调，插入等待队列
            loadCallback.onWaitingInstall(true);
        }
        loadTasks.add(new LoadTask(moduleName, isHost, loadCallback));
    }

    /**
     * 处理等待队列的加载任务。
     */
    private synchronized void dispatchLoadTasks() {
        // An empty queue leaves loadState unchanged. In local-first mode this can be called twice
        // in a row, and the second call does nothing.
        if (!loadTasks.isEmpty()) {
            loadState = 6;
            for (LoadTask loadTask : loadTasks) {
                Logger.log("AppInstance", "dispatchLoadTasks, " + loadTask.moduleName);
                // Every queued task uses curConfig as it is at dispatch time, not as it was when
                // the task was queued.
                BundleLoader.load(context, appId, loadTask.moduleName,
                        curConfig, loadTask.isHost, env, loadTask.loadCallback);
            }
            loadTasks.clear();
        }
    }

    private AppInfo buildAppInfo(BundleConfig response) {
        // No config gives no AppInfo. A config with a null or empty module list gives an AppInfo
        // whose moduleInfos is not set here.
        if (response == null) {
            return null;
        }
        AppInfo appInfo = new AppInfo(appId, bundleDir, response.version);
        if (response.modules != null && !response.modules.isEmpty()) {
            appInfo.moduleInfos = new ArrayList<>();
            for (BundleConfig.Module module : response.modules) {
                appInfo.moduleInfos.add(new ModuleInfo(bundleDir, module));
            }
        }
        return appInfo;
    }

    public AppInfo getAppInfo(@Nullable BundleConfig response) {
        Logger.log("AppInstance", "getAppInfo"
                + ", appId = " + appId
                + ", config = " + response);
        // An explicit config is built fresh and not cached. A null config uses the cached appInfo,
        // which is built from curConfig the first time it is needed.
        if (response != null) {
            return buildAppInfo(response);
        } else {
            BundleConfig config = curConfig;
            if (appInfo == null) {
                appInfo = buildAppInfo(config);
            }
            return appInfo;
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getBundleDir() {
        return bundleDir;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getAssetsDir() {
        return assetsDir;
    }

    @Override
    public BundleConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public boolean isLastCrash() {
        return lastCrash;
    }

    @Override
    public int getEnv() {
        return env;
    }

    @Override
    public int getHostType() {
        return hostType;
    }

    /**
     * @param moduleName 组件包统一唯一 moduleName，主包为空
     * @param response   远程配置
     */
    public ModuleInfo getModuleInfo(@NonNull String moduleName, @Nullable BundleConfig response) {
        Logger.log("AppInstance", "getModuleInfo"
                + ", appId = " + appId
                + ", moduleName = " + moduleName);
        AppInfo appInfo = getAppInfo(response);
        if (appInfo != null && appInfo.moduleInfos != null) {
            for (ModuleInfo moduleInfo : appInfo.moduleInfos) {
                // Blank module names never match, so the main package, whose name is empty, is
                // never returned here; no match returns null.
                if (!TextUtils.isEmpty(moduleInfo.moduleName)
                        && moduleInfo.moduleName.equals(moduleName)) {
                    return moduleInfo;
                }
            }
        }
        return null;
    }

    /**
     * @param response 远程配置
     */
    public void asyncAppInfo(@Nullable BundleConfig response, @Nullable BooleanCallback<AppInfo> callback) {
        Logger.log("AppInstance", "asyncAppInfo, appId = " + appId);
        // A null callback returns before any waiting, so no load is started.
        if (callback == null) {
            return;
        }
        if (response != null) {
            callback.onResult(getAppInfo(response));
        } else {
            // response is null in this branch, so the result comes from curConfig once install is
            // done.
            waitInstall(aVoid -> callback.onResult(getAppInfo(response)));
        }
    }

    private void waitInstall(BooleanCallback<Void> callback) {
        // Waits by issuing a real host load with an empty module name, which either runs now or
        // joins loadTasks. onFinish fires the callback whether or not loading failed.
        Logger.log("AppInstance", "** waitingInstall start");
        // 等待安装完成
        load("", true, new LoadCallback() {
            @Override
            public void onFinish(Exception e) {
                Logger.log("AppInstance", "** waitingInstall finished");
                callback.onResult(null);
            }

            @Override
            public void onBundleLoaded(BundleResult result) {

            }

            @Override
            public void onWaitingInstall(boolean isWaitingInstall) {

            }
        });
    }

    /**
     * 请求远程配置
     */
    public static void peek(@NonNull String appId,
                            @NonNull String appVersion,
                            int env,
                            int hostType,
                            @Nullable BooleanCallback<BundleConfig> callback) {
        Logger.log("AppInstance", "peek"
                + ", appId = " + appId
                + ", appVersion = " + appVersion
                + ", env = " + env
                + ", hostType = " + hostType
        );
        // Static and stateless: the result code is dropped, and the callback receives the
        // response, which may be null.
        BundleConfigHelper.requestBundleConfig(appId, appVersion, env, hostType,
                (code, response) -> {
                    if (callback != null) {
                        callback.onResult(response);
                    }
                });
    }

    public void moduleInstall(@NonNull String moduleName, @Nullable BundleConfig response, @Nullable ModuleInstallListener listener) {
        Logger.log("AppInstance", "moduleInstall"
                + ", moduleName = " + moduleName
                + ", config = " + response);

        // Without a listener nothing is installed, and the method does not even wait for the app
        // install.
        if (listener == null) {
            return;
        }
        if (response != null) {
            doModuleInstall(moduleName, response, listener);
        } else {
            // curConfig is read when the wait ends, so it reflects whichever config the install
            // settled on.
            waitInstall(aVoid -> doModuleInstall(moduleName, curConfig, listener));
        }
    }

    private void doModuleInstall(@NonNull String moduleName, @Nullable BundleConfig response, @Nullable ModuleInstallListener listener) {
        BundleConfig.Module module = BundleUtils.findModule(response, moduleName);
        String lazyDir = BundleUtils.getSubDir(context, appId, "lazy");
        // The version falls back to an empty string when no config is known.
        ModuleInstallTask.InstallParams params = new ModuleInstallTask.InstallParams(appId, appVersion, response != null ? response.version : "", env);
        ModuleInstallManager.getInstance().install(module, bundleDir, lazyDir, params, hostType, response, new ModuleInstallListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onSuccess(ModuleInfo moduleInfo) {
                BundleReporter.reportModuleInstall(appId, appVersion, response, module, 0, env, hostType);
                listener.onSuccess(moduleInfo);
            }

            @Override
            public void onError(int code) {
                // A failure reports a null module with the error code, while success reports the
                // found module with code 0.
                BundleReporter.reportModuleInstall(appId, appVersion, response, (BundleConfig.Module) null, code, env, hostType);
                listener.onError(code);
            }
        });
    }

    public void cancelModuleInstall(@NonNull String moduleName, @Nullable BundleConfig config) {
        Logger.log("AppInstance", "moduleCancelInstall"
                + ", moduleName = " + moduleName
                + ", config = " + config);
        // Falls back to curConfig without waiting for install, unlike the other module calls.
        BundleConfig response = config != null ? config : curConfig;
        BundleConfig.Module module = BundleUtils.findModule(response, moduleName);
        ModuleInstallManager.getInstance().cancel(module);
        BundleReporter.reportModuleCancel(appId, appVersion, response, module, env, hostType);
    }

    public void getModuleInstallState(@NonNull String moduleName, @Nullable BundleConfig response, @Nullable BooleanCallback<Integer> callback) {
        Logger.log("AppInstance", "getModuleInstallState"
                + ", moduleName = " + moduleName
                + ", config = " + response);
        if (callback == null) {
            return;
        }
        if (response != null) {
            doGetModuleInstallState(moduleName, response, callback);
        } else {
            waitInstall(aVoid -> doGetModuleInstallState(moduleName, curConfig, callback));
        }
    }

    private void doGetModuleInstallState(@NonNull String moduleName, @Nullable BundleConfig response, @Nullable BooleanCallback<Integer> callback) {
        BundleConfig.Module module = BundleUtils.findModule(response, moduleName);
        ModuleInstallManager.getInstance().getInstallState(module, bundleDir, callback);
    }
}
