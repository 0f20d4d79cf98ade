/*
 * String helpers that accept null. isEmpty trims first, so "  " counts as empty, and isEqual
 * compares content rather than identity.
 */
package com.bralavan.chengxin.utils;

/**
 * String checks shared by the app.
 */
public class StringUtils {

    /** True for null, empty, or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whether both texts are equal, two nulls included. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
