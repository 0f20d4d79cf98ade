/*
 * info maps to DidipayLog's info line and error to its warn line, keeping the tag.
 */
package com.didi.didipay.pay.util;

/**
 * The wallet's short log calls, written through DidipayLog.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        DidipayLog.log(tag, msg);
    }

    public static void error(String tag, String msg) {
        DidipayLog.warn(tag, msg);
    }
}
