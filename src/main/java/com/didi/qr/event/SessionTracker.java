/*
 * Keeps one global session id and builds a fresh parameter map for each event, so callers cannot
 * add their own parameters here. Until setSessionId runs, the id sent is null.
 */
package com.didi.qr.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of one scan screen: each carries the screen's session id ("session_id").
 */
public final class SessionTracker {

    private static volatile String sessionId;

    private SessionTracker() {
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static void trackEvent(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("session_id", sessionId);
        EventTracker.trackEvent(action, params);
    }
}
