/*
 * Keeps one process-wide callback in a volatile field, so a callback set on one thread is seen by
 * trackers running on other threads. The one-argument form sends a new, empty map on each call.
 */
package com.didi.qr.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the decoder's events to the host's EventCallback; with none set they are dropped.
 */
public final class EventTracker {

    private static volatile EventCallback callback;

    private EventTracker() {
    }

    public static void setEventCallback(EventCallback eventCallback) {
        callback = eventCallback;
    }

    public static void trackEvent(String action) {
        trackEvent(action, new HashMap<String, Object>());
    }

    public static void trackEvent(String action, Map<String, Object> params) {
        // The field is read once into a local, so the callback that passed the null check is the
        // one that gets called, even if setEventCallback runs at the same moment.
        EventCallback current = callback;
        if (current != null) {
            current.onEvent(action, params);
        }
    }
}
