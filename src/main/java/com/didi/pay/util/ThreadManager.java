/*
 * Lazily created singleton that exposes a main-looper Handler; post uses it to queue runnables on
 * the main thread.
 */
package com.didi.pay.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadManager {

    private Object       lock         = new Object();
    private Executor     executor     = Executors.newFixedThreadPool(5);

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean post(Runnable runnable) {
        return mainHandler == null ? false : mainHandler.post(runnable);
    }

    /**
     * The holder class is initialized on the first getInstance call. JVM class initialization
     * makes that creation happen exactly once, even across threads.
     */
    private static class InstanceHolder {
        public static final ThreadManager INSTANCE = new ThreadManager();
    }
}
