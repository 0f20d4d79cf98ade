/*
 * Appends one query parameter to a URI string using Uri.Builder.
 */
package com.didi.pay.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {

    public static String appendQueryParameter(String uri, String key, String value) {
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(key)) {
            Uri parsedUri = Uri.parse(uri);
            Uri.Builder builder = parsedUri.buildUpon();
            builder.appendQueryParameter(key, value);
            uri = builder.build().toString();
        }
        return uri;
    }

}
