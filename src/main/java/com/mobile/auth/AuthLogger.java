/*
 * Logs for the number-auth SDK under one tag. A static flag set through setDebug gates the debug
 * and info lines, while warnings and errors always print. isDebug, isDebugEnabled and isDebugMode
 * all read that same flag.
 */
package com.mobile.auth;

import android.util.Log;

/**
 * The number-auth SDK's log; debug lines only when the host app enables the logger.
 */
public class AuthLogger {

    private static final String TAG = "NumberAuth";
    /**
     * Defaults to false, so nothing below warning level prints until setDebug(true) is called.
     */
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
