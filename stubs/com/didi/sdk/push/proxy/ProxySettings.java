package com.didi.sdk.push.proxy;

import android.content.Context;

/**
 * Stand-in for the push SDK's proxy settings (not served): a proxy that the long connection uses
 * in place of the push host, read from the system property push.proxy ("host:port"); none when it
 * is unset. The start command and the tests point it at the push server stand-in on loopback.
 */
public class ProxySettings {
    public static final String SETTING = "push.proxy";

    public final String host;
    public final int port;

    private ProxySettings(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static ProxySettings get(Context context) {
        String value = System.getProperty(SETTING, "");
        int colon = value.lastIndexOf(':');
        if (colon <= 0) {
            return new ProxySettings("", 0);
        }
        try {
            return new ProxySettings(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return new ProxySettings("", 0);
        }
    }
}
