// Stand-in for China Mobile's gateway-auth SDK (com.cmic.sso.sdk, not served): the carrier gateway is
// only reachable over a China Mobile cellular connection, which no host here has, so every request
// answers the SDK's "network not reachable" result.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    private static AuthnHelper instance;
    private int overTime;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only stored here. The SDK applies this timeout to its gateway requests, and this stub never
     * makes any.
     */
    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        unreachable(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        unreachable(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        unreachable(listener);
    }

    private static void unreachable(TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200022");
            result.put("desc", "no cellular gateway");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }
}
