/*
 * Base holder for the fields of one monitoring event. The extras map is turned into JSON only on
 * demand, and code defaults to "0".
 */
package com.bralavan.chengxin.monitor;

import java.util.Map;

import org.json.JSONObject;

public abstract class MonitorEvent {

    public int type;

    public String name;

    public String url;

    public String message;

    public Map<String, Object> extras;

    public String code = "0";

    public String toExtrasJson() {
        // Returns an empty string rather than "{}" when there are no extras.
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        return new JSONObject(extras).toString();
    }
}
