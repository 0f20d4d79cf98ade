/*
 * Static wrappers over TextUtils: isEmpty is true for null and zero-length text, and isEqual
 * compares by content, so a single null side is unequal.
 */
package com.bralavan.chengxin.base.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 两个都为 null 时相等
     */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 展示用文本，null 显示为空串
     */
    public static String format(String s) {
        return s == null ? "" : s;
    }
}
