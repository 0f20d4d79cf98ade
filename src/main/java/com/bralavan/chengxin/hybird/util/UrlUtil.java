/*
 * parse turns a string into a Uri, or null when the string is empty. getHost reduces a Uri to its
 * host, adding the port only on request.
 */
package com.bralavan.chengxin.hybird.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Parses page URLs for the bridge whitelist.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static Uri parse(String url) {
        // Null or empty input gives null rather than an empty Uri.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * The URL's host, with ":port" when withPort is 1 and the URL names a port; "" when it has
     * none.
     */
    public static String getHost(Uri uri, int withPort) {
        // A null Uri, or one without a host, gives "".
        if (uri == null || uri.getHost() == null) {
            return "";
        }
        // Only withPort 1 adds the port, and only when the Uri names one (getPort is -1
        // otherwise). For example, host a.b with port 8080 gives "a.b:8080"; with withPort 0 it
        // gives "a.b".
        if (withPort == 1 && uri.getPort() != -1) {
            return uri.getHost() + ":" + uri.getPort();
        }
        return uri.getHost();
    }
}
