/*
 * Posts runnables to a Handler on the main looper from any thread; post returns the Handler's
 * result, or false if the handler is null.
 */
package com.didi.sdk.log.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Object lock = new Object();

    public static boolean post(Runnable runnable) {
        if (mainHandler == null) {
            return false;
        }

        return mainHandler.post(runnable);
    }
}
