/*
 * Runs bundle work on one shared cached pool of daemon threads; nothing here ever shuts the pool
 * down.
 */
package com.didi.dimina.container.bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background pool the bundle code runs its installs and config reads on.
 */
public class DmThreadPool {

    private static final DmThreadPool INSTANCE = new DmThreadPool();

    /**
     * A cached pool grows without limit under load and reuses idle threads; daemon threads don't
     * keep the process from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "DmThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static DmThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
