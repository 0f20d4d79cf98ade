package com.didi.sdk.util;

/**
 * Stand-in for the SDK's text helper (obfuscated name q_2; not served).
 */
public final class q_2 {
    private q_2() {
    }

    /** Whether the text is null or empty. */
    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }
}
