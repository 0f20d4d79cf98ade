// Stand-in for the SDK base's collection helpers (com.didi.sdk.util, not served): the emptiness
// check its callers use.
package com.didi.sdk.util.collection;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
