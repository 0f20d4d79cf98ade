/*
 * Reads context values by key and exports them as a JSON object or string.
 */
package com.didi.dimina.container.jsengine;

import org.json.JSONObject;

public interface JSContextData {
    Integer getInteger(String key);

    String getString(String key);

    JSONObject toJSONObject();

    String toJsonString();
}
