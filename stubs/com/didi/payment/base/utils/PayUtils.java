package com.didi.payment.base.utils;

/**
 * Stand-in for the pay base library's utilities (not in the tree): card pages may not be
 * captured.
 */
public class PayUtils {
    public static boolean isScreenshotAllowed() {
        return false;
    }
}
