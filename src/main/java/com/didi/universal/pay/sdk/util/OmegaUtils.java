/*
 * Forwards events to the shared TrackerHolder instance. The one-argument form sends an empty
 * mutable map rather than null.
 */
package com.didi.universal.pay.sdk.util;

import com.didi.payment.base.tracking.TrackerHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Cashier analytics events, sent through the pay tracker.
 */
public class OmegaUtils {
    public static void trackEvent(String eventId) {
        trackEvent(eventId, new HashMap<String, Object>());
    }

    public static void trackEvent(String eventId, Map<String, Object> params) {
        TrackerHolder.getInstance().track(eventId, params);
    }
}
