package com.didichuxing.omega.sdk.common;

/**
 * Stand-in for the telemetry SDK's log hook (not served): the app may set one to also receive
 * the SDK's log lines.
 */
public abstract class LogDelegate {
    public static LogDelegate delegate;

    public abstract void log(int level, String msg, Throwable throwable);
}
