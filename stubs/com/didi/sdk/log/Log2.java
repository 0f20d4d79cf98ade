package com.didi.sdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's tagged logger (com.didi.sdk.log, not served): lines go to Android's log.
 */
public final class Log2 {
    private final String tag;

    private Log2(String tag) {
        this.tag = tag;
    }

    public static Log2 getLogger(String tag) {
        return new Log2(tag);
    }

    public void log(String message) {
        Log.i(tag, message);
    }
}
