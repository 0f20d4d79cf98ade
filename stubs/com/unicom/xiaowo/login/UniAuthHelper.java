// Stand-in for China Unicom's gateway-auth SDK (com.unicom.xiaowo.login, not served): the gateway is
// only reachable over a China Unicom cellular connection, which no host here has, so every request
// answers the SDK's "gateway not reachable" result.
package com.unicom.xiaowo.login;

import android.content.Context;

public class UniAuthHelper {

    private static UniAuthHelper instance;

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public void init(int connectTimeout, int readTimeout, int totalTimeout, O00000Oo log) {
    }

    public void getLoginPhone(String appId, String appSecret, O000000o callback) {
        unreachable(callback);
    }

    public void getLoginToken(String appId, String appSecret, String accessCode, O000000o callback) {
        unreachable(callback);
    }

    public void getAccessCode(String appId, String appSecret, O000000o callback) {
        unreachable(callback);
    }

    private static void unreachable(O000000o callback) {
        callback.O000000o("{\"resultCode\":1,\"resultMsg\":\"no cellular gateway\"}");
    }
}
