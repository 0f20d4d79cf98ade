/*
 * Reads and writes string values in a preferences file named payment, opened in private mode. The
 * SharedPreferences object is cached in a static field the first time any method runs.
 */
package com.didi.payment.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences prefs;
    private static String prefsName = "payment";

    public PreferenceStore() {
    }

    public static void putString2(Context context, String key, String value) {
        if (prefs == null) {
            // Only the context from the first call opens the file; once prefs is set, later
            // contexts are ignored.
            prefs = context.getSharedPreferences(prefsName, 0);
        }

        // apply updates the in-memory value at once and writes to disk asynchronously.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, 0);
        }

        return prefs.getString(key, defValue);
    }

    public static void remove2(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, 0);
        }

        prefs.edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, 0);
        }

        return prefs.contains(key);
    }
}
