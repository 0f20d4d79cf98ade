/*
 * Appends query parameters as raw text, choosing '?' or '&' by whether the URL already holds a
 * question mark; a null url or empty params returns the url unchanged.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * Adds query parameters to a wallet page URL (the page's route may sit after a '#', so the
 * parameters are appended as text).
 */
public class UrlUtils {
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // first means no separator is needed before the next pair. For "u#/pay" with a=1 and
        // b=null, this adds '?' and the loop yields "u#/pay?a=1&b=".
        boolean first = url.endsWith("?") || url.endsWith("&");
        if (!first) {
            builder.append(url.contains("?") ? '&' : '?');
            first = true;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with an empty key are dropped; if every key is empty, the URL keeps only the
            // separator added above.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (!first) {
                builder.append('&');
            }
            // Keys and values go in unencoded, and a null value becomes an empty one.
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            first = false;
        }
        return builder.toString();
    }
}
