/*
 * Each method writes one info line under the BundleReporter tag and returns. Several methods leave
 * arguments out of that line: reportConfig drops env and hostType, reportInstall drops
 * assetsConfig, and reportModuleCancel drops everything except appId and module.
 */
package com.didi.mait.sdk.report;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.util.Logger;

/**
 * Stand-in for the module SDK's event reporter (com.didi.mait, not served; the tracking service
 * is not rebuilt): the events go to the log.
 */
public class BundleReporter {

    public static void reportDownloadResult(String appId, String appVersion, BundleConfig config, int env, int hostType) {
        Logger.info("BundleReporter", "download " + appId + "@" + appVersion + " env=" + env + " host=" + hostType + " -> " + config);
    }

    public static void reportInstallResult(String appId, String appVersion, BundleConfig defaultConfig,
                                           BundleConfig remoteConfig, int errCode, int env, int hostType) {
        Logger.info("BundleReporter", "install " + appId + "@" + appVersion + " env=" + env + " host=" + hostType
                + " errCode=" + errCode + " default=" + defaultConfig + " remote=" + remoteConfig);
    }

    public static void setBaseInfo(String appId, String appVersion, int env, int hostType) {
        Logger.info("BundleReporter", "base " + appId + "@" + appVersion + " env=" + env + " host=" + hostType);
    }

    public static void reportConfig(String appId, String appVersion, BundleConfig config, int env, int hostType) {
        Logger.info("BundleReporter", "config " + appId + "@" + appVersion + " -> " + config);
    }

    public static void reportInstall(String appId, String appVersion, BundleConfig assetsConfig, BundleConfig config,
                                     int resultCode, int env, int hostType) {
        Logger.info("BundleReporter", "local install " + appId + "@" + appVersion + " result=" + resultCode + " -> " + config);
    }

    public static void reportModuleInstall(String appId, String appVersion, BundleConfig config,
                                           BundleConfig.Module module, int code, int env, int hostType) {
        Logger.info("BundleReporter", "module install " + appId + " " + module + " code=" + code);
    }

    public static void reportModuleInstall(String appId, String bundleName, String scene,
                                           BundleConfig.Module module, boolean success, int sourceType, int installType) {
        Logger.info("BundleReporter", "module install " + appId + "/" + bundleName + " " + module + " success=" + success);
    }

    public static void reportModuleCancel(String appId, String appVersion, BundleConfig config,
                                          BundleConfig.Module module, int env, int hostType) {
        Logger.info("BundleReporter", "module cancel " + appId + " " + module);
    }
}
