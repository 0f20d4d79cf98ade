/*
 * An eagerly created singleton that pairs a Handler on the main looper with its own cached thread
 * pool, separate from ExecutorHelper's. post always queues the task, even when called from the
 * main thread.
 */
package com.bralavan.chengxin.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post runs a task on the main thread, execute on a background thread.
 */
public final class ThreadUtils {
    private static final ThreadUtils instance = new ThreadUtils();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Threads are created as needed and reused, with no upper limit.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void execute(Runnable task) {
        background.execute(task);
    }
}
