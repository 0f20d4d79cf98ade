package com.didi.sdk.logging;

/**
 * Stand-in for the logging library's logger factory (obfuscated name l): one logger per tag and
 * log file name.
 */
public class l {
    public static j a(String tag, String fileName) {
        return new j(tag);
    }

    public static j a(String tag) {
        return new j(tag);
    }
}
