/*
 * String helpers for page URLs: one strips the query and fragment, and the other turns the query
 * into a JSON object.
 */
package com.didi.dimina.container.util;

import android.net.Uri;

import org.json.JSONObject;

public class UrlUtils {

    /** The URL without its query and fragment. */
    public static String getPagePath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) end = q;
        // The earlier of '?' and '#' ends the path: "a/b#x?y" gives "a/b", and so does
        // "a/b?x=1#top".
        if (h >= 0 && h < end) end = h;
        return url.substring(0, end);
    }

    /** The query parameters of the URL as a JSON object (the last value of a repeated key wins). */
    public static JSONObject parseQuery(String url) {
        JSONObject query = new JSONObject();
        if (url == null || url.indexOf('?') < 0) {
            return query;
        }
        // A relative path such as "pages/a?x=1" gets a leading "/", so Uri parses it as
        // hierarchical and its query can be read.
        Uri uri = Uri.parse(url.startsWith("/") || url.contains("://") ? url : "/" + url);
        for (String key : uri.getQueryParameterNames()) {
            JsonUtil2.putObject(query, key, uri.getQueryParameter(key));
        }
        return query;
    }
}
