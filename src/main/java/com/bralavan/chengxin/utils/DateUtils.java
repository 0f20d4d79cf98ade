/*
 * Creates a new SimpleDateFormat on every call, so this formatter, which is not thread-safe, is
 * never shared between threads.
 */
package com.bralavan.chengxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing for the server's time strings.
 */
public class DateUtils {

    /** Null when the text is missing or does not match the pattern. */
    public static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            // Locale.CHINA fixes the names of months and days, and the default time zone applies.
            // parse only needs the start of the text to match, so text after a valid date is
            // ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
