/*
 * Stands in for an analytics backend by writing every event to Logcat under the tag Omega. All
 * trackEvent overloads and helpers funnel into trackEvent(String, Map), which prints the id
 * followed by the attribute map. Global key-values and sessions are logged too, but they are not
 * attached to events.
 */
package com.didichuxing.omega.sdk.init;

import android.util.Log;

import java.util.Map;

/**
 * Entry of the statistics SDK: records an event, with its attributes, in the log.
 */
public class OmegaSDK {

    /** The SDK's page script for web views is not carried; nothing is injected. */
    public static void addJsOmegaSDK(android.webkit.WebView webView) {
    }

    public static void trackEvent(String eventId) {
        // The cast picks the map overload over the label one, since a bare null would match both.
        trackEvent(eventId, (Map<String, ?>) null);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        // With attrs {speed=3} the line reads gps_register {speed=3}; with null attrs only the id
        // is logged.
        Log.i("Omega", eventId + (attrs == null ? "" : " " + attrs));
    }

    public static void gpsRegister(Map<String, Object> attrs) {
        trackEvent("gps_register", attrs);
    }

    public static void gpsUnregister(Map<String, Object> attrs) {
        trackEvent("gps_unregister", attrs);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs) {
        // The label is dropped; only the id and the attributes are logged.
        trackEvent(eventId, attrs);
    }

    public static void trackEvent(com.didichuxing.omega.sdk.common.event.TrackedEvent event) {
        trackEvent(event.getEventId(), event.getAttrs());
    }

    /**
     * The device's open advertising id comes from the MSA SDK (miitmdid), which is not served:
     * none is known, so it is empty.
     */
    public static String getOAID() {
        return "";
    }

    public static void trackEvent(String eventId, String label) {
        trackEvent(eventId, label, null);
    }

    /** Debug mode only changes what the SDK uploads; events go to the log either way. */
    public static void setDebugModel(boolean debug) {
    }

    public static void putGlobalKV(String key, Object value) {
        // The value is only logged; later events do not carry it.
        Log.i("Omega", "global " + key + "=" + value);
    }

    public static void removeGlobalKV(String key) {
        Log.i("Omega", "global " + key + " removed");
    }

    public static void startSession() {
        trackEvent("session_start");
    }

    public static void stopSession() {
        trackEvent("session_stop");
    }
}
