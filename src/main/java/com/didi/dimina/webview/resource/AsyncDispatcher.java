/*
 * Runs tasks on a shared pool of six scheduled threads, either right away or after a delay, and
 * the static instance is the pool that other code submits to. Threads come from the nested
 * factory, which names each one with a rising counter and resets it to non-daemon status with
 * normal priority.
 */
package com.didi.dimina.webview.resource;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncDispatcher {
    private final ScheduledExecutorService executor;
    public static final AsyncDispatcher instance = new AsyncDispatcher();

    public AsyncDispatcher() {
        executor = Executors.newScheduledThreadPool(6, new DispatcherThreadFactory());
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }

    public void schedule(Runnable command, long delay, TimeUnit unit) {
        executor.schedule(command, delay, unit);
    }

    private static class DispatcherThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;

        public DispatcherThreadFactory() {
            // Captures the group of the thread that builds the dispatcher, so every pool thread
            // joins that group.
            threadGroup = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(threadGroup, r, "fusion-asyn-dispatcher-" + threadCounter.getAndIncrement());
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
