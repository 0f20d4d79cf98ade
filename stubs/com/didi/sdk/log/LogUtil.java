package com.didi.sdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's static logger (not served): a line, formatted with its arguments when
 * it has any, goes to Android's log.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void info(String msg, Object... args) {
        Log.i(TAG, args == null || args.length == 0 ? msg : String.format(msg, args));
    }
}
