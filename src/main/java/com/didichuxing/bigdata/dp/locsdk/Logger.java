/*
 * Writes the location SDK's messages to logcat under one fixed tag, choosing the level by method.
 * log and info write at info level, debug at debug level, logDetail at verbose level,
 * log(Throwable) at warning level, and error and logException at error level.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

/**
 * The location SDK's log: every line goes to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "didi_locsdk";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The caller's tag cannot become the logcat tag, so it is put in front of the message, as
     * "tag: msg".
     */
    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logDetail(String msg) {
        Log.v(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
