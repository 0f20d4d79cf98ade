// Stand-in for the SDK base's collection helpers (com.didi.sdk.util, not served): the emptiness
// checks the map layer uses.
package com.didi.sdk.util.collection;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyArray(byte[] array) {
        return array == null || array.length == 0;
    }
}
