/*
 * Computed once, at class load: the wall clock minus the time elapsed since the process began,
 * e.g. 1,000,000 − (50,000 − 48,800) = 998,800 ms.
 */
package com.bralavan.chengxin;

import android.os.Process;
import android.os.SystemClock;

/**
 * When this process started, in wall-clock milliseconds, for launch-time reports.
 */
public final class StartupClock {

    public static final long startTime = System.currentTimeMillis()
            - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

    private StartupClock() {
    }
}
