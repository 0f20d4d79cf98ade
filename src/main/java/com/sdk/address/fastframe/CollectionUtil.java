/*
 * Static helpers that treat a null collection or map as empty, so callers can test or count lists
 * without checking for null first.
 */
package com.sdk.address.fastframe;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness and size checks for the address pages' lists.
 */
public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
