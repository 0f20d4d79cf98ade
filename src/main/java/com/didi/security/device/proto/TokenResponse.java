/*
 * Decodes a JSON reply with apiCode, apiMsg and data into a TokenResponse.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONObject;

public class TokenResponse {
    public int apiCode;
    public String apiMsg;
    public String data;

    public static TokenResponse parse(String resp) {
        TokenResponse tokenResponse = new TokenResponse();
        try {
            // For empty input the fresh object is returned: apiCode 0, apiMsg and data null.
            if (TextUtils.isEmpty(resp)) {
                return tokenResponse;
            }
            JSONObject object = new JSONObject(resp);
            tokenResponse.apiCode = object.optInt("apiCode");
            tokenResponse.apiMsg = object.optString("apiMsg");
            // After a successful parse, optString gives an empty string for a missing key rather
            // than null.
            tokenResponse.data = object.optString("data");
        } catch (Exception e) {
        }
        return tokenResponse;
    }
}
