package com.didi.sdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's tagged logger (not served): lines go to Android's log under the tag.
 */
public class Log2 {
    private final String tag;

    private Log2(String tag) {
        this.tag = tag;
    }

    public static Log2 getLogger(String tag) {
        return new Log2(tag);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void log(String msg) {
        Log.i(tag, msg);
    }
}
