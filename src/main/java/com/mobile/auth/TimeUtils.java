/*
 * Formats the current time as text to the millisecond, and parses such text back to epoch
 * milliseconds. A new SimpleDateFormat is made for each call, because that class is not
 * thread-safe. The parse-named methods all pass through to toMillis.
 */
package com.mobile.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's time stamps: text "yyyy-MM-dd HH:mm:ss.SSS" in records, milliseconds for durations.
 */
public class TimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static String now() {
        // Locale.US keeps the digits ASCII whatever the device's locale; the time zone is the
        // device default.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return now();
    }

    public static long toMillis(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null text yields the current time, so a bad stamp reads as now.
            return System.currentTimeMillis();
        }
    }

    public static long parseMillis(String time) {
        return toMillis(time);
    }

    public static long parseTime(String time) {
        return toMillis(time);
    }

    public static long elapsedSince(String time) {
        return toMillis(time);
    }
}
