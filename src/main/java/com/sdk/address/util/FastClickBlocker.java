/*
 * A process-wide throttle: one static timestamp is shared by every caller, so a click anywhere
 * blocks clicks everywhere for 500 ms.
 */
package com.sdk.address.util;

import android.os.SystemClock;

/**
 * Drops a second click that comes within 500 ms of the last accepted one.
 */
public final class FastClickBlocker {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    private FastClickBlocker() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // lastClick 0 means no click has been accepted yet, so the first click always passes.
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return true;
        }
        // A blocked click does not move the window; only accepted clicks reset lastClick.
        lastClick = now;
        return false;
    }
}
