/*
 * Singleton state shared with PushManager. select stores the host and picks one item, the getters
 * read that item's fields with fixed defaults, and setAddress records the address that
 * onResolveHost chose. Every method locks the instance, so a getter never sees the item while
 * select is still looping over entries.
 */
package com.didi.sdk.push;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push item the connection uses: the entry of the settings' "l" array with the highest
 * priority, and the address last picked for it.
 */
class PushSelector {
    private static final PushSelector INSTANCE = new PushSelector();

    /**
     * Starts empty, so before any select the getters return their defaults: version 2, port 0 and
     * FIRST_ADDRESS.
     */
    private JSONObject item = new JSONObject();
    private String host;
    private String address;

    static PushSelector getInstance() {
        return INSTANCE;
    }

    /**
     * Picks the item with the highest priority; settings that are empty or not JSON leave an empty
     * item (version 2, no port of its own, first-address routing).
     */
    synchronized JSONObject select(String configJson, String host) {
        this.host = host;
        // The item is reset first, so a failed parse never leaves the previous call's item in
        // place.
        item = new JSONObject();
        try {
            JSONArray items = new JSONObject(configJson).getJSONArray("l");
            for (int i = 0; i < items.length(); i++) {
                JSONObject candidate = items.getJSONObject(i);
                // The first entry is always taken, because the empty item has no "priority". While
                // the held entry lacks that key, the next entry replaces it whatever its value.
                // After that, a replacement needs a strictly higher value, so ties keep the
                // earlier entry, and a missing "priority" reads as 0. For example, priorities 1,
                // 3, 3 pick the second entry.
                if (!item.has("priority") || candidate.optInt("priority") > item.optInt("priority")) {
                    item = candidate;
                }
            }
        } catch (Exception e) {
            PushLog.log("push-debug", "no push items: " + e);
        }
        return item;
    }

    synchronized int getVersion() {
        return item.optInt("ver", 2);
    }

    synchronized int getPort() {
        return item.optInt("port", 0);
    }

    synchronized RouteType getRouteType() {
        // Values outside the known range become FIRST_ADDRESS through RouteType.valueOf.
        return RouteType.valueOf(item.optInt("routeType", 0));
    }

    synchronized int getTimeout() {
        return item.optInt("writeTimeout", 0);
    }

    synchronized String getHost() {
        return host;
    }

    synchronized String getAddress() {
        return address;
    }

    synchronized void setAddress(String address) {
        this.address = address;
    }
}
