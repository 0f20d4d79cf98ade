/*
 * Maps debug, info and warn lines onto CxLogger's logger; the one-argument log passes a null tag.
 */
package com.didi.didipay.pay.util;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * The wallet SDK's log lines, written through the app's logger.
 */
public class DidipayLog {

    public static void debug(String tag, String msg) {
        CxLogger.getLogger().logDebug(tag, msg);
    }

    public static void log(String msg) {
        log(null, msg);
    }

    /**
     * Both log overloads end here, so they always write info lines.
     */
    public static void log(String tag, String msg) {
        CxLogger.getLogger().logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        CxLogger.getLogger().logWarn(tag, msg);
    }
}
