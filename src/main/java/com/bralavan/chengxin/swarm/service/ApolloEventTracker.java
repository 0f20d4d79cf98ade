/*
 * Forwards Apollo log and error events to OmegaSDK.trackEvent under the names apollo_log and
 * apollo_error, copying their key-value data into a fresh map; any other object passed to a is
 * ignored.
 */
package com.bralavan.chengxin.swarm.service;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.swarm.toolkit.s;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApolloEventTracker implements s {

    @Override
    public void a(Object event) {
        if (event instanceof com.didichuxing.apollo.sdk.c.LogEvent) {
            trackLogEvent((com.didichuxing.apollo.sdk.c.LogEvent) event);
        } else if (event instanceof com.didichuxing.apollo.sdk.c.ErrorEvent) {
            trackErrorEvent((com.didichuxing.apollo.sdk.c.ErrorEvent) event);
        }
    }

    /**
     * Null or empty entries still produce an apollo_log event with an empty map, so every log
     * event is tracked.
     */
    void trackLogEvent(com.didichuxing.apollo.sdk.c.LogEvent event) {
        HashMap<String, Object> map = new HashMap<>();
        Set<Map.Entry<String, String>> entries = event.getEntries();
        if (entries != null && !entries.isEmpty()) {
            for (Map.Entry<String, String> entry : entries) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        OmegaSDK.trackEvent("apollo_log", "", map);
    }

    void trackErrorEvent(com.didichuxing.apollo.sdk.c.ErrorEvent event) {
        String key = event.getKey();
        String value = event.getValue();
        // An error event missing either its key or its value is dropped without tracking anything.
        if (key == null || value == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        OmegaSDK.trackEvent("apollo_error", "", map);
    }
}
