/*
 * Normalizes a city name for display; the context argument is not read.
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * City names as the address pages show them: without the trailing 市 of a longer name.
 */
public class CityNameUtil {
    public static String formatCityName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // The suffix is removed only from names longer than two characters, so a two-character
        // name ending in 市 stays whole.
        if (name.length() > 2 && name.endsWith("市")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }
}
