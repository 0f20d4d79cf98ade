/*
 * Sends debug lines to the app's logger under the caller's own tag, not a fixed one.
 */
package com.sdk.poibase;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * The address SDK's debug log, written through the app's logger.
 */
public class PoiLog2 {
    public static void log(String tag, String msg) {
        CxLogger.getLogger().logDebug(tag, msg);
    }
}
