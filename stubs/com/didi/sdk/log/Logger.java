package com.didi.sdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's logger (not served): lines go to Android's log under the tag.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String msg, Object... args) {
        Log.i(tag, msg);
    }

    public void debug(String msg, Object... args) {
        Log.d(tag, msg);
    }

    public void error(String msg, Object... args) {
        Log.e(tag, msg);
    }
}
