package com.didichuxing.omega.sdk.common.safe;

/**
 * Stand-in for the telemetry SDK's battery reporter (not served): keeps the last report.
 */
public class SafeBatteryReporter {
    public static volatile boolean charging;
    public static volatile int level = -1;

    public static void report(boolean isCharging, int batteryLevel) {
        charging = isCharging;
        level = batteryLevel;
    }
}
