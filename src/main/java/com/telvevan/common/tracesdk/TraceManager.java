/*
 * Eager singleton holding a bounded history of fixes. onLocation appends and getTrace takes a
 * snapshot; both are synchronized on the instance, so engines on any thread and the reporter see a
 * consistent deque.
 */
package com.telvevan.common.tracesdk;

import android.content.Context;
import android.location.Location;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The trace SDK's entry for the location engines: keeps the latest fixes they hand in (at most 60,
 * oldest dropped) for the trace.
 */
public final class TraceManager {

    private static final int MAX = 60;
    private static final TraceManager INSTANCE = new TraceManager();

    private final ArrayDeque<Location> trace = new ArrayDeque<>();

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onLocation(Context context, Location location) {
        if (location == null) {
            return;
        }
        // At 60 the oldest fix leaves first, so after the 61st call the deque holds fixes 2 to 61.
        if (trace.size() == MAX) {
            trace.removeFirst();
        }
        // A copy is stored, so later changes to the caller's object do not reach the trace.
        trace.addLast(new Location(location));
    }

    /**
     * The kept fixes, oldest first, for the trace report.
     */
    public synchronized List<Location> getTrace() {
        return new ArrayList<>(trace);
    }
}
