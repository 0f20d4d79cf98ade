package com.didichuxing.omega.sdk.init;

import java.util.Map;

/**
 * Stand-in for the analytics SDK: events are written to Android's log, nothing is uploaded.
 */
public class OmegaSDK {
    public static void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        android.util.Log.i("OmegaSDK", eventId + " " + attrs);
    }

    public static void gpsRegister(Map<String, Object> attrs) {
        trackEvent("gps_register", attrs);
    }

    public static void gpsUnregister(Map<String, Object> attrs) {
        trackEvent("gps_unregister", attrs);
    }
}
