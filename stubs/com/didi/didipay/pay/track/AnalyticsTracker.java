package com.didi.didipay.pay.track;

import android.util.Log;

/**
 * Stand-in for the wallet's analytics tracker (not in the tree): events go to the log.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event) {
        Log.i("DidipayTracker", event);
    }

    public void track(String event, Object value) {
        Log.i("DidipayTracker", event + "=" + value);
    }
}
