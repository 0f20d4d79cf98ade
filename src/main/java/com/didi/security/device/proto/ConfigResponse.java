/*
 * Turns a JSON reply string into a ConfigResponse. The private constructor makes parse the only
 * way to build one. The JSON key "apiCode" fills the field code.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigResponse {
    /**
     * Field defaults stay only when the input is empty or not valid JSON. Once the JSON parses,
     * optInt gives 0 for a missing key, so a reply without "reportNum" sets reportNum to 0, not
     * 50.
     */
    public int code = 100002;
    public boolean requireUpdated;
    public long version;
    public JSONArray urls;
    public String message;
    public int reportTime = 5;
    public int reportNum = 50;

    private ConfigResponse() {
    }

    public static ConfigResponse parse(String resp) {
        ConfigResponse configResponse = new ConfigResponse();
        try {
            if (TextUtils.isEmpty(resp)) {
                return configResponse;
            }
            JSONObject object = new JSONObject(resp);
            configResponse.code = object.optInt("apiCode");
            configResponse.requireUpdated = object.optBoolean("requireUpdated");
            configResponse.message = object.optString("message");
            configResponse.version = object.optLong("version");
            configResponse.urls = object.optJSONArray("urls");
            configResponse.reportTime = object.optInt("reportTime");
            configResponse.reportNum = object.optInt("reportNum");
        } catch (Exception ignored) {
        }
        return configResponse;
    }
}
