/*
 * Reports one script event to two trackers at once through a static method; the constructor always
 * throws.
 */
package com.didi.payment.hummer.tracker;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

@Component
public class UPTracker {
    public UPTracker() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    @JsMethod
    public static void trackEvent(String eventName, Map<String, Object> params) {
        TrackerHolder.getInstance().track(eventName, params == null ? new HashMap() : params);
        // Unlike the line above, Raven receives params as given, even when null.
        RavenSdk.getInstance().trackEvent("1190", eventName, params);
    }
}
