/*
 * Thin wrapper over one EventTracker2. The constructor may add the listener's page name as "page",
 * add chains further params, and send writes the event to the log.
 */
package com.didi.unifylogin.utils;

import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;

/**
 * An analytics event of the one-key pages; the listener's page name is added when given.
 */
public class TrackEvent {

    private final EventTracker2 tracker;

    public TrackEvent(String eventId) {
        tracker = new EventTracker2(eventId);
    }

    public TrackEvent(String eventId, ThirdPartyLoginListener listener) {
        this(eventId);
        // A null listener leaves out the page param rather than failing.
        if (listener != null) {
            tracker.addParam("page", listener.getPageName());
        }
    }

    public TrackEvent add(String key, Object value) {
        tracker.addParam(key, value);
        // Returns this TrackEvent, not the inner tracker, so chained calls keep this type.
        return this;
    }

    public void send() {
        tracker.send();
    }
}
