package com.didi.sdk.util;

/**
 * Stand-in for the SDK's hidden key holder (obfuscated name n; not served). The original
 * assembles a hidden value; this stand-in holds none and answers an empty string.
 */
public class n {

    public static String a() {
        return "";
    }
}
