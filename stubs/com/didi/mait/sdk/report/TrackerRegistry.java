package com.didi.mait.sdk.report;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the module SDK's tracker registry (com.didi.mait, not served): one tracker per app. */
public class TrackerRegistry {
    public interface EventTracker {
        void track(String event, Map<String, Object> params);
    }

    private static final Map<String, EventTracker> TRACKERS = new ConcurrentHashMap<>();

    public static void register(String appId, EventTracker tracker) {
        if (appId != null && tracker != null) {
            TRACKERS.put(appId, tracker);
        }
    }
}
