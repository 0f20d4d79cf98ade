/*
 * Formats a throwable's full stack trace as a string. It also runs ListenerTask callbacks on the
 * main thread, through one shared Handler bound to the main looper.
 */
package com.mobile.auth;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into log text, and runs listener callbacks on the main thread.
 */
public class ExceptionFormatter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String format(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void runTask(final ListenerTask task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs at once and synchronously. From any other thread it
            // is queued and runs later, after runTask has returned.
            task.run();
        } else {
            MAIN.post(task::run);
        }
    }

    /**
     * A callback to a listener, run on the main thread.
     */
    public abstract static class ListenerTask {
        /**
         * The listener the callback is meant for, kept for a subclass's run to call.
         */
        protected final Object target;

        public ListenerTask(Object target) {
            this.target = target;
        }

        protected abstract void run();
    }
}
