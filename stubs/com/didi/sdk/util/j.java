package com.didi.sdk.util;

/**
 * Stand-in for the SDK's string codec (obfuscated name j; not served). The original hides the
 * value it works on; this stand-in decodes nothing and hands its input back unchanged.
 */
public class j {

    public static String a(String value) {
        return value;
    }
}
