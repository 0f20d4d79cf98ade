/*
 * Pulls values out of ping's text output with two regular expressions: the first address in
 * parentheses, and every time= value in order.
 */
package com.didi.one.netdetect.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the target ip and the reply times out of ping's text output.
 */
public class PingOutputParser {

    /**
     * Accepts hex digits, dots and colons inside parentheses, so both IPv4 and IPv6 forms match.
     */
    private static final Pattern IP_PATTERN = Pattern.compile("\\(([0-9a-fA-F.:]+)\\)");
    private static final Pattern TIME_PATTERN = Pattern.compile("time=([0-9.]+)");

    public static String parseIp(String output) {
        Matcher matcher = IP_PATTERN.matcher(output);
        // Only the first match is kept, and no match gives an empty string rather than null.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static List<String> parseTimes(String output) {
        List<String> times = new ArrayList<>();
        Matcher matcher = TIME_PATTERN.matcher(output);
        // For example, output containing time=12.3 and then time=8 gives the list [12.3, 8], as
        // strings.
        while (matcher.find()) {
            times.add(matcher.group(1));
        }
        return times;
    }
}
