/*
 * Keeps a process-wide list of the latest 60 system Location fixes. Each fix is copied with the
 * Location copy constructor, so later changes to the caller's object do not alter the stored
 * entry. Null fixes are ignored, and the oldest entry is dropped when the list is full.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.location.Location;

import java.util.ArrayDeque;

/**
 * Keeps the latest system fixes (at most 60) for the SDK's trace.
 */
public final class LocationRecorder {
    private static final int MAX = 60;
    private static final ArrayDeque<Location> recent = new ArrayDeque<>();

    private LocationRecorder() {
    }

    public static synchronized void record(Location location) {
        if (location == null) {
            return;
        }
        if (recent.size() == MAX) {
            recent.removeFirst();
        }
        recent.addLast(new Location(location));
    }
}
