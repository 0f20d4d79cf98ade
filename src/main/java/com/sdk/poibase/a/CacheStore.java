/*
 * Keeps one process-wide store over a private preferences file, built from the application context
 * so that no activity is held. Writes use apply: they return at once and are saved in the
 * background.
 */
package com.sdk.poibase.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The POI SDK's small key-value cache (the saved common addresses), kept in the app's
 * preferences.
 */
public class CacheStore {
    private static volatile CacheStore instance;
    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("poi_base_cache", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        // With the volatile field, the double check makes only one instance even under racing
        // calls. The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context);
                }
            }
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
