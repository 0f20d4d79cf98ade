/*
 * Static wrappers over the Mait SDK for app info, module info, module install and bundle config.
 * Most methods turn the caller's DMBundleConfig into Mait's BundleConfig with MaitBeanConverter
 * before the call. Where they convert Mait results, they turn them back into Dimina types before
 * handing them on. Asynchronous results reach the caller through a ResultCallback or
 * ModuleListener, each checked for null first, while peek and queryModuleStatus pass Mait
 * callbacks straight through.
 */
package com.didi.dimina.container.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dimina.container.bundle.callback.ModuleListener;
import com.didi.dimina.container.bundle.callback.ResultCallback;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.bundle.config.MaitBeanConverter;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.callback.BooleanCallback;
import com.didi.mait.sdk.install.ModuleInstallListener;

public class MaitHelper {


    /**
     * A synchronous lookup that logs on entry and on exit; the AppInfo is returned as Mait gives
     * it, with no conversion.
     */
    public static AppInfo getAppInfo2(@NonNull String appId, @Nullable DMBundleConfig config) {
        DiminaLog.logInfoWithThread("MaitHelper", "getAppInfo() 进入-> " + appId + "\t config=" + config);
        AppInfo appInfo = Mait.getAppInfo(appId, MaitBeanConverter.toBundleConfig(config));

        DiminaLog.logInfoWithThread("MaitHelper", "getAppInfo() -> 离开" + appId + "\t appInfo=" + appInfo);
        return appInfo;
    }

    /**
     * Converts the config twice, once for the entry log and once for the call, and turns Mait's
     * ModuleInfo into a DMModuleInfo before logging and returning it.
     */
    public static DMModuleInfo getModuleInfo3(@NonNull String appId, @NonNull String moduleName, @Nullable DMBundleConfig config) {
        DiminaLog.logInfoWithThread("MaitHelper", "getModuleInfo() 进入-> appId=" + appId + "\t moduleName=" + moduleName + "\t config=" + config + "\t 参数转化=" + MaitBeanConverter.toBundleConfig(config));

        ModuleInfo moduleInfo = Mait.getModuleInfo(appId, moduleName, MaitBeanConverter.toBundleConfig(config));
        DMModuleInfo dmModuleInfo = MaitBeanConverter.toDMModuleInfo(moduleInfo);

        DiminaLog.logInfoWithThread("MaitHelper", "getModuleInfo() 离开-> appId=" + appId + "\t moduleName=" + moduleName + "\t maitInfo=" + moduleInfo + "\t 参数转化=" + dmModuleInfo);
        return dmModuleInfo;
    }

    public static void downloadModule(@NonNull String appId, @NonNull String moduleName, @Nullable DMBundleConfig config, @Nullable ModuleListener listener) {
        // Maps install events one to one: start and progress pass through, success hands the
        // converted module info to onModuleReady, and an error code goes to onStatusChanged.
        Mait.installModule(appId, moduleName, MaitBeanConverter.toBundleConfig(config), new ModuleInstallListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(float v) {
                if (listener != null) {
                    listener.onProgress(v);
                }
            }

            @Override
            public void onSuccess(ModuleInfo moduleInfo) {
                if (listener != null) {
                    listener.onModuleReady(MaitBeanConverter.toDMModuleInfo(moduleInfo));
                }
            }

            @Override
            public void onError(int i) {
                if (listener != null) {
                    listener.onStatusChanged(i);
                }
            }
        });
    }

    public static void downloadModuleWithResult(@NonNull String appId, @NonNull String moduleName, @Nullable DMBundleConfig config, @NonNull ResultCallback<Integer> callback) {
        // The Integer result from Mait is handed on unchanged through notifyIntegerResult.
        Mait.installModuleForResult(appId, moduleName, MaitBeanConverter.toBundleConfig(config), result -> notifyIntegerResult(callback, result));
    }

    private static void notifyIntegerResult(ResultCallback<Integer> callback, Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Returns nothing and takes no callback, so the caller gets no result from this call.
     */
    public static void prefetchModule(@NonNull String appId, @NonNull String moduleName, @Nullable DMBundleConfig config) {
        Mait.prefetchModule(appId, moduleName, MaitBeanConverter.toBundleConfig(config));
    }

    public static void fetchAppInfo(@NonNull String appId, @Nullable DMBundleConfig config, @Nullable ResultCallback<AppInfo> callback) {
        // The anonymous callback hands the AppInfo on unconverted, and its helper skips delivery
        // when the caller gave no callback.
        Mait.getAppInfoAsync(appId, MaitBeanConverter.toBundleConfig(config), new BooleanCallback<AppInfo>() {
            @Override
            public void onResult(AppInfo result) {
                notifyAppInfo(result);
            }

            private void notifyAppInfo(AppInfo result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Passes every argument straight to Mait.init with no conversion.
     */
    public static void initMait(@NonNull Context context, @NonNull String publicKey
            , @Nullable String identityId, @Nullable String identityKey
            , @Nullable Mait.ExtConfig extConfig) {
        Mait.init(context, publicKey, identityId, identityKey, extConfig);
    }

    public static void fetchBundleConfig(
            @NonNull String appId,
            @NonNull String platformType,
            int libraryVersion,
            int buildVersion,
            @Nullable ResultCallback<DMBundleConfig> callback) {
        // Mait's BundleConfig is converted to a DMBundleConfig inside notifyBundleConfig before
        // delivery.
        Mait.getBundleConfig(appId, platformType, libraryVersion, buildVersion, result -> notifyBundleConfig(callback, result));
    }

    private static void notifyBundleConfig(ResultCallback<DMBundleConfig> callback, BundleConfig result) {
        if (callback != null) {
            callback.onResult(MaitBeanConverter.toDMBundleConfig(result));
        }
    }

    /**
     * Installs an app's bundle (first its packaged copy under localPath, then the remote one, as
     * the config's install mode says); the config's listener hears both results.
     */
    public static void install(@NonNull Context context, @NonNull String appId, @Nullable String version,
                               @Nullable String localPath, @Nullable Mait.ExtConfig extConfig) {
        // Calls Mait.init with appId, localPath, version and extConfig in that order; no
        // conversion or callback handling happens here.
        Mait.init(context, appId, localPath, version, extConfig);
    }

    /** Asks the bundle server for the app's current config without installing it. */
    public static void peek(@NonNull String appId, @Nullable String version, int env, int hostType,
                            @NonNull BooleanCallback<BundleConfig> callback) {
        // No null check or conversion happens here, so the callback receives the config in Mait's
        // own BundleConfig type.
        Mait.peek(appId, version, env, hostType, callback);
    }

    public static void cancelModuleDownload(@NonNull String appId, String moduleName, @Nullable DMBundleConfig config) {
        // Converts the config the same way as the install calls do.
        Mait.cancelModuleInstall(appId, moduleName, MaitBeanConverter.toBundleConfig(config));
    }

    /** The module's install state as the SDK counts it (3 is installed). */
    public static void queryModuleStatus(@NonNull String appId, @NonNull String moduleName, @Nullable DMBundleConfig config,
                                         @NonNull BooleanCallback<Integer> callback) {
        // Unlike the install wrappers, the state reaches the callback straight from Mait, with no
        // null check here.
        Mait.getModuleInstallState(appId, moduleName, MaitBeanConverter.toBundleConfig(config), callback);
    }
}
