/*
 * Checks a password's length, and separately checks that it mixes at least one ASCII letter with
 * one digit, so callers run both checks.
 */
package com.didi.unifylogin.utils;

/**
 * The password rules: 8 to 20 characters, letters mixed with digits.
 */
public class PasswordUtils {

    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 20;

    public static int getPwdLength() {
        // Reports only the strict minimum, 8, even though weak mode accepts 6.
        return MIN_LENGTH;
    }

    /**
     * Weak mode (old accounts) accepts 6 characters.
     */
    public static boolean isLengthValid(String password, boolean weakMode) {
        int minLength = weakMode ? 6 : MIN_LENGTH;
        // "abc123" (6 characters) passes only in weak mode, 21 characters fail in both modes, and
        // null fails.
        return password != null && password.length() >= minLength && password.length() <= MAX_LENGTH;
    }

    public static boolean isMixValid(String password) {
        // "abcd1234" passes, while "12345678" and "abcdefgh" fail.
        return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }
}
