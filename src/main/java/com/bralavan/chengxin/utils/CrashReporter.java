package com.bralavan.chengxin.utils;

/**
 * Crash state of the running app: set by the app's uncaught-exception handler once installed.
 */
public final class CrashReporter {
    private static volatile boolean crashed;
    private static volatile Thread.UncaughtExceptionHandler handler;

    private CrashReporter() {
    }

    /** Installs the handler that records a crash before the previous handler runs. */
    public static synchronized void install() {
        if (handler != null) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        handler = (thread, error) -> {
            crashed = true;
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Whether the crash handler is installed. */
    public static boolean isEnabled() {
        return handler != null;
    }

    public static boolean hasCrashed() {
        return crashed;
    }
}
