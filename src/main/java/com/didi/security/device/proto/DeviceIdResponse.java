/*
 * Decodes a JSON reply into a DeviceIdResponse holding apiCode and deviceId.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceIdResponse {
    public int apiCode;
    public String deviceId;

    public static DeviceIdResponse parse(String json) {
        DeviceIdResponse deviceIdResponse = new DeviceIdResponse();
        try {
            if (TextUtils.isEmpty(json)) {
                return deviceIdResponse;
            }
            JSONObject object = new JSONObject(json);
            deviceIdResponse.apiCode = object.optInt("apiCode");
            deviceIdResponse.deviceId = object.optString("deviceId");
        } catch (Throwable t) {
        }
        return deviceIdResponse;
    }
}
