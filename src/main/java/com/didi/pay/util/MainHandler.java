/*
 * Queues runnables on the main thread through one static Handler bound to the main Looper, with or
 * without a delay.
 */
package com.didi.pay.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Object       lock         = new Object();

    /**
     * Returns Handler.post's result, which is true once the runnable is queued on the main looper.
     */
    public static boolean post(Runnable runnable) {
        return mainHandler == null ? false : mainHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return mainHandler == null ? false : mainHandler.postDelayed(runnable, delayMillis);
    }
}
