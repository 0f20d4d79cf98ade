/*
 * Corrects the device clock with a reference time. updateTime stores the reference with the
 * elapsedRealtime at which it arrived, and currentTime adds the time elapsed since then to that
 * reference. elapsedRealtime counts time since boot and is not changed when the user changes the
 * clock, so a wrongly set wall clock does not affect the result. Until a positive reference
 * arrives, System.currentTimeMillis is returned; the source argument is not stored.
 */
package com.didichuxing.bigdata.dp.locsdk.ntp;

import android.os.SystemClock;

/**
 * Keeps the offset between a trusted time (a GPS fix time) and the device clock, so currentTime
 * stays right when the user has set the clock wrong. Without a reference it is the device clock.
 */
public class TimeServiceManager {
    private static final TimeServiceManager instance = new TimeServiceManager();

    private volatile boolean hasReference;
    private volatile long referenceTime;
    private volatile long referenceElapsed;

    public static TimeServiceManager getInstance() {
        return instance;
    }

    public void updateTime(TimeSource source, long time) {
        // A zero or negative time is ignored, so any reference already held stays in use.
        if (time <= 0) {
            return;
        }
        referenceTime = time;
        referenceElapsed = SystemClock.elapsedRealtime();
        // The flag is set last, so once a reader sees it true, both reference fields have been
        // written. These three volatile writes are still not one atomic step, however.
        hasReference = true;
    }

    public long currentTime() {
        if (!hasReference) {
            return System.currentTimeMillis();
        }
        // For example, a reference of 1,000,000 taken at elapsed 5,000 gives 1,003,000 at elapsed
        // 8,000, whatever the wall clock says.
        return referenceTime + (SystemClock.elapsedRealtime() - referenceElapsed);
    }

    public long currentTimeMillis() {
        return currentTime();
    }
}
