/*
 * Collects attributes for one named event in insertion order. On finish it adds the milliseconds
 * elapsed since construction. OmegaSDK.trackEvent(TrackedEvent) logs the id and this live map.
 */
package com.didichuxing.omega.sdk.common.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event built up attribute by attribute; finish stamps how long it took since it
 * was made ("duration", ms) before OmegaSDK records it.
 */
public class TrackedEvent {
    private final String eventId;
    private final long createdAt = System.currentTimeMillis();
    private final Map<String, Object> attrs = new LinkedHashMap<>();

    public TrackedEvent(String eventId) {
        this.eventId = eventId;
    }

    public void putAttr(String key, Object value) {
        attrs.put(key, value);
    }

    /**
     * Each call overwrites duration, so a second call keeps the later time, and a caller's own
     * duration attribute is replaced.
     */
    public void finish() {
        attrs.put("duration", System.currentTimeMillis() - createdAt);
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
