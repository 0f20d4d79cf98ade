/*
 * Reads the stored trip country from preferences and classifies it.
 */
package com.didi.payment.base.util;

import android.content.Context;

public class CountryUtils {
    public CountryUtils() {
    }

    public static String getCountry(Context context) {
        return PreferenceStore.getString(context, "trip_country", "");
    }

    public static boolean isDomestic(Context context) {
        String country = getCountry(context);
        // Counts as domestic when the country is unset or empty, or is CN, HK or TW compared
        // ignoring case, so "cn" also matches.
        return "".equalsIgnoreCase(country) || "CN".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country);
    }
}
