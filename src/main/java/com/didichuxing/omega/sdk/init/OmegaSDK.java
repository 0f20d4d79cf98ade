package com.didichuxing.omega.sdk.init;

import android.util.Log;

import java.util.Map;

/**
 * Entry of the statistics SDK: records an event, with its attributes, in the log.
 */
public class OmegaSDK {

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Log.i("Omega", eventId + (attrs == null ? "" : " " + attrs));
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        trackEvent(eventId, attrs);
    }
}
