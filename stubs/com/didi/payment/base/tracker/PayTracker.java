package com.didi.payment.base.tracker;

import com.didi.payment.base.tracking.Tracker;
import com.didi.payment.base.tracking.TrackerHolder;

/**
 * Stand-in for the pay base library's older tracker entry: the same tracker as TrackerHolder.
 */
public class PayTracker {
    public static Tracker getInstance() {
        return TrackerHolder.getInstance();
    }
}
