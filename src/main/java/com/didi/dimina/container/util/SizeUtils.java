/*
 * Null-tolerant size and emptiness checks for collections, maps, strings and arrays, where null
 * counts as size or length zero and therefore as empty.
 */
package com.didi.dimina.container.util;

import java.util.Collection;
import java.util.Map;

public class SizeUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return sizeOf(collection) == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return sizeOf(map) == 0;
    }

    public static int sizeOf(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Returns 0 for null, so callers can compare lengths without a null check.
     */
    public static int lengthOf(String text) {
        return text == null ? 0 : text.length();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
