/*
 * Wraps a named HandlerThread with its Handler; the four shared instances are created at class
 * load, but none of their threads is started then. getHandler, and every post and getLooper call,
 * starts the thread on first use. stop quits it safely, letting messages that are already due run
 * first, and a later use then starts a fresh thread. removeCallbacks never starts a thread, and
 * start, stop and getHandler are synchronized so that one instance never runs two threads.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A named background thread with its handler. The SDK keeps one for its main work, one for GPS
 * callbacks and polling, one for delivering results and one for the fused provider; each thread
 * starts on first use.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler("locsdk-main");
    private static final TaskScheduler workScheduler = new TaskScheduler("locsdk-work");
    private static final TaskScheduler callbackScheduler = new TaskScheduler("locsdk-callback");
    private static final TaskScheduler flpScheduler = new TaskScheduler("locsdk-flp");

    private final String name;
    private HandlerThread thread;
    private Handler handler;

    private TaskScheduler(String name) {
        this.name = name;
    }

    public static TaskScheduler getInstance() {
        return instance;
    }

    public static TaskScheduler getWorkScheduler() {
        return workScheduler;
    }

    public static TaskScheduler getCallbackScheduler() {
        return callbackScheduler;
    }

    public static TaskScheduler getFlpScheduler() {
        return flpScheduler;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread(name);
            thread.start();
            // The handler is bound to this thread's looper, so every task posted through this
            // instance runs on this thread in order.
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            // After stop, a task posted with postDelayed but not yet due is discarded, and the
            // references are cleared so that the next use builds a new thread.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    public synchronized boolean isStarted() {
        return thread != null;
    }

    public synchronized Handler getHandler() {
        // Calling start here makes every getter and post start the thread lazily; repeated calls
        // do nothing once the thread is running.
        start();
        return handler;
    }

    public Looper getLooper() {
        return getHandler().getLooper();
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void post(Runnable task) {
        getHandler().post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        getHandler().postDelayed(task, delayMs);
    }

    public void removeCallbacks(Runnable task) {
        // The handler is read under the lock but used outside it. If the scheduler is stopped,
        // there is nothing to remove, and no thread is started just to cancel a task.
        Handler h;
        synchronized (this) {
            h = handler;
        }
        if (h != null) {
            h.removeCallbacks(task);
        }
    }
}
