/*
 * Runs a task on the main thread: at once when the caller is already on it, otherwise posted to
 * run later, so the caller can't assume it has finished.
 */
package com.didi.dimina.container.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
