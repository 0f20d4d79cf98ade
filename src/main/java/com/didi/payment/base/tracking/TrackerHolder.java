/*
 * Returns one shared OmegaTracker, typed as Tracker and created the first time getInstance runs.
 */
package com.didi.payment.base.tracking;

public class TrackerHolder {
    public TrackerHolder() {
    }

    public static Tracker getInstance() {
        return TrackerHolder.OmegaTrackerHolder.INSTANCE;
    }

    private static class OmegaTrackerHolder {
        static OmegaTracker INSTANCE = new OmegaTracker();

        private OmegaTrackerHolder() {
        }
    }
}
