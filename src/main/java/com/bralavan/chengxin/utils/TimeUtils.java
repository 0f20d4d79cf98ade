/*
 * The app's single place to read the wall clock, so the time follows any change the user makes to
 * the device clock.
 */
package com.bralavan.chengxin.utils;

/**
 * Time source of the app's own code, in milliseconds since the epoch.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
