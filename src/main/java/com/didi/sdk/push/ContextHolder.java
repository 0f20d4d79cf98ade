/*
 * Process-wide slot for the push SDK's context. getContext gives null until init has run.
 */
package com.didi.sdk.push;

import android.content.Context;

/**
 * The application context the push SDK was given.
 */
class ContextHolder {
    private static Context context;

    static void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity alive.
        ContextHolder.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
