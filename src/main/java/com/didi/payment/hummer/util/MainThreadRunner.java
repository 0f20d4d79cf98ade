/*
 * Compares the calling thread's Looper with the main Looper. On the main thread the task runs
 * synchronously before the method returns; on any other thread it is queued on one shared
 * main-thread Handler and runs later.
 */
package com.didi.payment.hummer.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when already there, else posted.
 */
public class MainThreadRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // Looper.myLooper is null on a thread without a looper, which counts as off the main
        // thread and is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
