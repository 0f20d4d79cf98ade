/*
 * Thin wrappers over android.util.Log at the info, error and debug levels. String.valueOf turns a
 * null message into the text "null" rather than passing null on.
 */
package com.didichuxing.upgrade.util;

import android.util.Log;

/**
 * 升级SDK日志
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
