/*
 * Reports whether an HTTP proxy is configured, reading system properties on API 14 and later and
 * android.net.Proxy on earlier versions.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ProxyChecker {

    public static boolean isProxyEnabled(Context ctx) {
        String proxyAddress;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= 14) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property counts as -1, which means no proxy; a non-numeric value
            // throws NumberFormatException to the caller.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(ctx);
            proxyPort = android.net.Proxy.getPort(ctx);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }
}
