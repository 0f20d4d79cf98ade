/*
 * A static shortcut that passes the event id and the attribute map unchanged to
 * OmegaSDK.trackEvent, which logs them.
 */
package com.didichuxing.omega.sdk;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/**
 * The statistics SDK's short entry: an event with its attributes.
 */
public final class Omega {
    private Omega() {
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        OmegaSDK.trackEvent(eventId, attrs);
    }
}
