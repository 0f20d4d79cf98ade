// Stand-in for the SDK's click helper (com.didi.sdk.util, not served): only the members the code calls.
package com.didi.sdk.util;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClickTime = -1;

    /** True when this click follows the last one within half a second. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
