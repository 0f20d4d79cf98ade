package com.bralavan.chengxin.utils;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Whether the text is null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Whether both texts are equal, two nulls included. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
