/*
 * Pairs a platform fix with its receive time. source is left mutable so the producer can mark it
 * after construction; it stays 0 if never set.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/**
 * A system fix with the time it was received; source tells a live callback (0) from a polled
 * last-known fix (1).
 */
public class LocationFix {
    public final Location location;
    public final long receivedTime;
    public int source;

    public LocationFix(Location location, long receivedTime) {
        this.location = location;
        this.receivedTime = receivedTime;
    }
}
