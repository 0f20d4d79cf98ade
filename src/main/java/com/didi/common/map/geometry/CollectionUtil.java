/*
 * Treats null the same as empty: both isEmpty checks return true for null, and size returns 0 for
 * a null collection, so callers need no null test first.
 */
package com.didi.common.map.geometry;

import java.util.Collection;

/**
 * Null-safe collection checks for the geometry helpers.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
