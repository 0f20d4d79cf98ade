/*
 * Runs tasks one at a time, in the order they were submitted, on one shared worker thread. The
 * thread is a daemon, so pending work never keeps the process alive.
 */
package com.didi.mapbizinterface.reflect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background worker for the map business start-up, so its tasks run in order off the
 * caller's thread.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "map-biz");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
