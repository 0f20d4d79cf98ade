// Stand-in for the SDK's ThreadHelper (com.didi.sdk.util, not served): runs a task on the main
// thread, at once when called there, else posted to the main looper.
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {

    private ThreadHelper() {
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }
}
