package com.didichuxing.omega.sdk.common;

/**
 * Stand-in for the telemetry SDK's log switches (not served).
 */
public class LogConfig {
    public static boolean enabled = true;
    public static boolean verbose = false;
}
