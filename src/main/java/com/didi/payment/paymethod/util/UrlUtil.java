/*
 * Parses the URL, appends each map entry through Uri.Builder, which encodes it, and rebuilds the
 * string; a null URL or a null or empty map returns the URL unchanged. For example, "page?x=1"
 * with {y: 2} becomes "page?x=1&y=2". A key already in the query is appended again rather than
 * replaced.
 */
package com.didi.payment.paymethod.util;

import android.net.Uri;

import java.util.Map;

/**
 * Adds query parameters to a URL.
 */
public class UrlUtil {
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
