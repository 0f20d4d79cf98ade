/*
 * Static logging front. Plain lines go to the system log under the OneLogin tag, while track sends
 * a parameterless analytics event through EventTracker2.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

/**
 * The login SDK's log: lines go to the system log under one tag.
 */
public class EventTracker {

    private static final String TAG = "OneLogin";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The caller's tag is folded into the message: ("A", "b") logs "A b" under OneLogin.
     */
    public static void log(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void track(String event) {
        new EventTracker2(event).send();
    }
}
