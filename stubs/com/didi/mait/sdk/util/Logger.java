package com.didi.mait.sdk.util;

import android.util.Log;

/**
 * Stand-in for the module SDK's logger (com.didi.mait, not served): writes to the Android log.
 */
public class Logger {
    private static final String PREFIX = "Mait-";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable error) {
        Log.d(PREFIX + tag, msg, error);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
