/*
 * Tracker in which each method builds a fresh TrackerEvent or TrackerBuilder, and the map-taking
 * track sends its event at once through TrackerBuilder.track to OmegaSDK. Several methods are
 * aliases: scope calls page, trackEvent, track and event call newEvent, and error calls
 * trackError. Events from page, tag and module start with all three constructor arguments null.
 */
package com.didi.payment.base.tracking;

import android.text.TextUtils;

import java.util.Map;

class OmegaTracker implements Tracker {
    @Override
    public void track(String eventName, Map<String, Object> params) {
        // An empty event name or a null map skips the builder entirely, so nothing is sent.
        if (!TextUtils.isEmpty(eventName) && params != null) {
            this.builder(eventName).putAll(params).track();
        }

    }

    /**
     * pageId, pageName and scene go into the same constructor positions that newEvent uses for
     * eventName, message and scene.
     */
    @Override
    public TrackerEvent createEvent(String pageId, String pageName, String scene) {
        return new TrackerEvent(pageId, pageName, scene);
    }

    @Override
    public TrackerBuilder builder(String name) {
        return new TrackerBuilder(name);
    }

    @Override
    public TrackerEvent newEvent(String eventName, String message, String scene) {
        return new TrackerEvent(eventName, message, scene);
    }

    @Override
    public TrackerEvent trackError(String eventName, String message, String scene) {
        // Same as newEvent, but with setLevel(0) applied; the result of that chained call is what
        // gets returned.
        return new TrackerEvent(eventName, message, scene).setLevel(0);
    }

    @Override
    public TrackerEvent page(String pageName) {
        // Stores the page name under the pmn key, the same key that TrackerBuilder.setPageName
        // uses.
        return new TrackerEvent(null, null, null).addParam("pmn", pageName);
    }

    @Override
    public TrackerEvent scope(String scope) {
        return page(scope);
    }

    @Override
    public TrackerEvent trackEvent(String eventName, String message, String scene) {
        return newEvent(eventName, message, scene);
    }

    @Override
    public TrackerEvent track(String eventName, String message, String scene) {
        return newEvent(eventName, message, scene);
    }

    @Override
    public TrackerEvent event(String eventName, String message, String scene) {
        return newEvent(eventName, message, scene);
    }

    @Override
    public TrackerEvent error(String eventName, String message, String scene) {
        return trackError(eventName, message, scene);
    }

    @Override
    public TrackerEvent tag(String tag) {
        return new TrackerEvent(null, null, null).setTag(tag);
    }

    @Override
    public TrackerEvent module(String module) {
        return new TrackerEvent(null, null, null).module(module);
    }
}
