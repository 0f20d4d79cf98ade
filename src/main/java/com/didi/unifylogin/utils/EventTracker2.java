/*
 * Builds one analytics event through chained parameter calls, then writes it as a single info line
 * under the OneLoginTrack tag. The constructors seed the event id, and one of them also adds the
 * social login type. addParam and its aliases add entries, and send, track or the static helpers
 * emit the line.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event of the login pages with its params; send() hands it to the log, the
 * login SDK's only event sink here.
 */
public class EventTracker2 {

    private final String eventId;
    /**
     * Insertion-ordered, so the logged map shows params in the order they were added. Adding a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public EventTracker2(String eventId) {
        this.eventId = eventId;
    }

    public EventTracker2(String eventId, AbsThirdPartyLogin login) {
        this(eventId);
        // A null login adds no social param instead of failing.
        if (login != null) {
            params.put("social", login.getType());
        }
    }

    public EventTracker2 addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventTracker2 add(String key, Object value) {
        // Alias of addParam that returns this for chaining, like put below.
        return addParam(key, value);
    }

    public EventTracker2 put(String key, Object value) {
        return addParam(key, value);
    }

    public void send() {
        // The event id "x" with the param a=1 logs "x {a=1}". Nothing else is sent, and the same
        // tracker can be sent more than once.
        Log.i("OneLoginTrack", eventId + " " + params);
    }

    public void track() {
        send();
    }

    public static void track(String eventId) {
        new EventTracker2(eventId).send();
    }

    public static void trackEvent(String eventId) {
        new EventTracker2(eventId).send();
    }

    /**
     * The page name of a login channel, sent with page events.
     */
    public static String getPageName(String channel) {
        // "phone" gives "login_phone", and a null channel gives "login_null".
        return "login_" + channel;
    }
}
