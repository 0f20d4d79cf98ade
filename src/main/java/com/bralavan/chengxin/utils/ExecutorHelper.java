/*
 * A single app-wide cached thread pool behind an eagerly created singleton. A task runs at once on
 * an idle thread or a new one, with no queue and no limit on the number of threads.
 */
package com.bralavan.chengxin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executor.
 */
public final class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();

    /**
     * A cached pool ends threads that stay idle for a while, so quiet periods hold no threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorHelper() {
    }

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
