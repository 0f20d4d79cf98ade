package com.didi.mait.sdk;

import android.content.Context;

import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.crash.CrashState;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.sdk.instance.AppInstance;
import com.didi.mait.sdk.report.TrackerRegistry;
import com.didi.mait.sdk.validate.Validator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the module SDK's entry point (com.didi.mait, not served): one AppInstance per app
 * id, created and installed by init, asked for its installed app by getAppInfo.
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
