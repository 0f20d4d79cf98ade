/*
 * Logs at info, debug or error under one fixed tag, putting the caller's tag first and formatting
 * the message. log is an alias for info.
 */
package com.sdk.poibase;

import android.util.Log;

/**
 * The POI SDK's tagged log: printf-style messages under the SDK's tag.
 */
public class PoiLog {
    private static final String TAG = "PoiBase";

    public static void info(String tag, String format, Object... args) {
        Log.i(TAG, tag + " " + format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(TAG, tag + " " + format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(TAG, tag + " " + format(format, args));
    }

    public static void log(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    /**
     * With no arguments the format is returned as is, so a stray % needs no escaping. A null
     * format becomes "null", and a format that doesn't fit its arguments falls back to the raw
     * text instead of throwing.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
