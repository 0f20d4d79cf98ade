package com.didi.mait.sdk.report;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.util.Logger;

/**
 * Stand-in for the module SDK's timing reporter (com.didi.mait, not served; the tracking service
 * is not rebuilt): the cost goes to the log.
 */
public class CostReporter {

    public static void init(String appId, String appVersion, boolean lastCrash) {
        Logger.info("CostReporter", "init " + appId + "@" + appVersion + " lastCrash=" + lastCrash);
    }

    public static void reportCost(String appId, String appVersion, BundleConfig defaultConfig,
                                  BundleConfig remoteConfig, int env, int errCode, long cost) {
        Logger.info("CostReporter", appId + "@" + appVersion + " env=" + env + " errCode=" + errCode + " cost=" + cost + "ms");
    }

    public static void reportCost(String appId, String assetsDir, boolean lastCrash, BundleConfig assetsConfig,
                                  BundleConfig config, int errCode, long cost) {
        Logger.info("CostReporter", appId + " local " + assetsDir + " lastCrash=" + lastCrash + " errCode=" + errCode + " cost=" + cost + "ms");
    }
}
