/*
 * Keeps one process-wide ParamMap in a static slot. Each set replaces the previous value, and get
 * returns null until the first set.
 */
package com.didi.pay.util;

import com.didi.payment.base.util.ParamMap;

public class PayParamsCache {

    private static ParamMap cachedParams;

    public static void setCachedParams(ParamMap params) {
        cachedParams = params;
    }

    public static ParamMap getCachedParams() {
        return cachedParams;
    }
}
