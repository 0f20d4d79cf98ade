package com.didi.sdk.logging;

import android.util.Log;

/**
 * Stand-in for the logging SDK's levels (not served), lowest first.
 */
public enum Level {
    DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
