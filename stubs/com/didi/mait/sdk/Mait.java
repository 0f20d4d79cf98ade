package com.didi.mait.sdk;

import android.content.Context;

import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.callback.BooleanCallback;
import com.didi.mait.sdk.crash.CrashState;
import com.didi.mait.sdk.install.BundleConfigHelper;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.sdk.install.ModuleInstallListener;
import com.didi.mait.sdk.instance.AppInstance;
import com.didi.mait.sdk.report.TrackerRegistry;
import com.didi.mait.sdk.validate.Validator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the module SDK's entry point (com.didi.mait, not served): one AppInstance per app
 * id, created and installed by init, asked for its installed app and modules, and for module
 * installs, which it hands to that AppInstance.
 */
public class Mait {
    private static final Map<String, AppInstance> INSTANCES = new ConcurrentHashMap<>();

    public static AppInstance init(Context context, String appId, String assetsDir, String appVersion, ExtConfig extConfig) {
        AppInstance instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new AppInstance(context.getApplicationContext(), appId, assetsDir, appVersion, extConfig);
            INSTANCES.put(appId, instance);
        }
        instance.enqueueInstall(appVersion, extConfig);
        return instance;
    }

    public static AppInfo getAppInfo(String appId, BundleConfig config) {
        AppInstance instance = INSTANCES.get(appId);
        return instance == null ? null : instance.getAppInfo(config);
    }

    public static ModuleInfo getModuleInfo(String appId, String moduleName, BundleConfig config) {
        AppInstance instance = INSTANCES.get(appId);
        return instance == null ? null : instance.getModuleInfo(moduleName, config);
    }

    /** The app's installed info, handed on once its install has run; null for an app not set up. */
    public static void getAppInfoAsync(String appId, BundleConfig config, BooleanCallback<AppInfo> callback) {
        AppInstance instance = INSTANCES.get(appId);
        if (instance == null) {
            if (callback != null) callback.onResult(null);
            return;
        }
        instance.asyncAppInfo(config, callback);
    }

    /** Installs a module of the app (a lazy one is downloaded first); an app not set up fails with -1. */
    public static void installModule(String appId, String moduleName, BundleConfig config, ModuleInstallListener listener) {
        AppInstance instance = INSTANCES.get(appId);
        if (instance == null) {
            if (listener != null) listener.onError(-1);
            return;
        }
        instance.moduleInstall(moduleName, config, listener);
    }

    /** Installs a module and answers its result code: 0 once installed, else the install's error. */
    public static void installModuleForResult(String appId, String moduleName, BundleConfig config, BooleanCallback<Integer> callback) {
        installModule(appId, moduleName, config, new ModuleInstallListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(ModuleInfo moduleInfo) {
                if (callback != null) callback.onResult(0);
            }

            @Override
            public void onError(int code) {
                if (callback != null) callback.onResult(code);
            }
        });
    }

    /** Installs a module ahead of its use, with nobody waiting for the result. */
    public static void prefetchModule(String appId, String moduleName, BundleConfig config) {
        installModuleForResult(appId, moduleName, config, null);
    }

    /** Asks the bundle server (or the toggle) for the app's bundle config of a channel and load type. */
    public static void getBundleConfig(String appId, String channel, int loadType, int env, BooleanCallback<BundleConfig> callback) {
        BundleConfigHelper.requestBundleConfig(appId, channel, loadType, env, (code, config) -> {
            if (callback != null) callback.onResult(config);
        });
    }

    public static void peek(String appId, String appVersion, int env, int hostType, BooleanCallback<BundleConfig> callback) {
        AppInstance.peek(appId, appVersion == null ? "" : appVersion, env, hostType, callback);
    }

    public static void cancelModuleInstall(String appId, String moduleName, BundleConfig config) {
        AppInstance instance = INSTANCES.get(appId);
        if (instance != null) {
            instance.cancelModuleInstall(moduleName, config);
        }
    }

    /** The module's install state; -1 for an app not set up. */
    public static void getModuleInstallState(String appId, String moduleName, BundleConfig config, BooleanCallback<Integer> callback) {
        AppInstance instance = INSTANCES.get(appId);
        if (instance == null) {
            if (callback != null) callback.onResult(-1);
            return;
        }
        instance.getModuleInstallState(moduleName, config, callback);
    }

    /** Install settings of an app: env 1 domestic / 2 global, host type, install mode, hooks. */
    public static class ExtConfig {
        int env = 1;
        int hostType = 1;
        int installMode;
        BundleListener installCallback;
        CrashState crashDetectStrategy;
        Validator mandatoryUpgradeProcessor;
        TrackerRegistry.EventTracker eventTracker;

        public int getEnv() {
            return env;
        }

        public int getHostType() {
            return hostType;
        }

        public int getInstallMode() {
            return installMode;
        }

        public BundleListener getInstallCallback() {
            return installCallback;
        }

        public CrashState getCrashDetectStrategy() {
            return crashDetectStrategy;
        }

        public Validator getMandatoryUpgradeProcessor() {
            return mandatoryUpgradeProcessor;
        }

        public TrackerRegistry.EventTracker getEventTracker() {
            return eventTracker;
        }

        public static class Builder {
            private final ExtConfig config = new ExtConfig();

            public Builder setEnv(int env) {
                config.env = env;
                return this;
            }

            public Builder setHostType(int hostType) {
                config.hostType = hostType;
                return this;
            }

            public Builder setInstallMode(int installMode) {
                config.installMode = installMode;
                return this;
            }

            public Builder setCrashDetectStrategy(CrashState strategy) {
                config.crashDetectStrategy = strategy;
                return this;
            }

            public Builder setInstallCallback(BundleListener listener) {
                config.installCallback = listener;
                return this;
            }

            public ExtConfig build() {
                return config;
            }
        }
    }
}
