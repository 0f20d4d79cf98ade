/*
 * Reports whether a list is null or empty, and whether a varargs array is null, empty or holds a
 * null element, so callers can guard several values in one call.
 */
package com.didi.universal.pay.onecar.util;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CheckNullUtil {
    public static boolean checkListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
        
    }


    public static boolean checkArrayEmpty(Object... rules) {
        if (rules == null || rules.length == 0) {
            return true;
        }
        // Any single null element makes the whole check true.
        for (Object rule : rules) {
            if (rule == null) {
                return true;
            }
        }
        return false;
    }

}
