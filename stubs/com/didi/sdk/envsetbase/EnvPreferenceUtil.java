package com.didi.sdk.envsetbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the environment-switch SDK's settings store (not in the tree): string values kept
 * in the app's own preferences file.
 */
public class EnvPreferenceUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("env_preference", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or "" when there is none. */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
