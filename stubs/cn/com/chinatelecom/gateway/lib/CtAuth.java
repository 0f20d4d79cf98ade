// Stand-in for China Telecom's gateway-auth SDK (cn.com.chinatelecom.gateway.lib, not served): the
// gateway is only reachable over a China Telecom cellular connection, which no host here has, so
// every request answers the SDK's network-error result.
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;

public class CtAuth {

    private static O0000Oo0 logger;

    /**
     * Timeouts are ignored here; the real SDK applies them to its requests.
     */
    public static void init(int connectTimeout, int readTimeout, int totalTimeout, O0000Oo0 log) {
        logger = log;
    }

    public static void requestPreMobile(Context context, String appId, String appSecret, String mode, PreCodeListener listener) {
        if (logger != null) {
            logger.O000000o("CtAuth", "no cellular gateway for " + mode);
        }
        listener.onResult("{\"result\":-8001,\"msg\":\"no cellular gateway\"}");
    }
}
