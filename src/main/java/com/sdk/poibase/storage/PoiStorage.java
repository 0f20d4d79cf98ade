/*
 * Process-wide wrapper around one private SharedPreferences file named poi_storage. getInstance
 * builds it lazily with double-checked locking on the volatile field, so all callers share one
 * instance. Writes and removals use apply, which updates memory at once and writes the file in the
 * background.
 */
package com.sdk.poibase.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The POI SDK's local key-value store (common addresses and the like), kept in the app's private
 * preferences.
 */
public class PoiStorage {
    private static volatile PoiStorage instance;
    private final SharedPreferences preferences;

    private PoiStorage(Context context) {
        // Only the application context is kept, so an activity is never held. Contexts passed to
        // later getInstance calls are ignored.
        preferences = context.getApplicationContext().getSharedPreferences("poi_storage", Context.MODE_PRIVATE);
    }

    public static PoiStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (PoiStorage.class) {
                if (instance == null) {
                    instance = new PoiStorage(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
