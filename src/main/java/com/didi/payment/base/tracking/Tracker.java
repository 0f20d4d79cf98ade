/*
 * Contract for analytics tracking. One call sends a named map of parameters directly, a builder
 * factory allows chained parameters, and the remaining factories return TrackerEvent objects for
 * events, errors, pages, scopes, tags and modules.
 */
package com.didi.payment.base.tracking;

import java.util.Map;

public interface Tracker {
    void track(String eventName, Map<String, Object> params);

    TrackerEvent createEvent(String pageId, String pageName, String scene);

    TrackerBuilder builder(String name);

    TrackerEvent newEvent(String eventName, String message, String scene);

    TrackerEvent page(String pageName);

    TrackerEvent scope(String scope);

    TrackerEvent trackError(String eventName, String message, String scene);

    TrackerEvent trackEvent(String eventName, String message, String scene);

    TrackerEvent track(String eventName, String message, String scene);

    TrackerEvent event(String eventName, String message, String scene);

    TrackerEvent error(String eventName, String message, String scene);

    TrackerEvent tag(String tag);

    TrackerEvent module(String module);
}
