/*
 * Static checks for null or empty lists and argument arrays.
 */
package com.didi.pay.util;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 判空相关的扩展类
 */
@Keep
public class CheckNullUtil {
    public static boolean checkListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns true when the array is null, has no elements, or holds any null element; for example
     * (a, null) gives true, and a call with no arguments gives true.
     */
    public static boolean checkArrayEmpty(Object... objs) {
        if (objs == null || objs.length == 0)
            return true;

        for (Object temp : objs) {
            if (temp == null)
                return true;
        }

        return false;
    }
}
