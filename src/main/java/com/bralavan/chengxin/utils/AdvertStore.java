/*
 * A singleton over one private SharedPreferences file. Every call fetches the preferences through
 * the application that DRouter returns, so that application must be available before any read or
 * write.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.drouter.api.DRouter;

/**
 * The app's small key-value cache (the advert list between launches): strings kept in one
 * preference file.
 */
public class AdvertStore {

    private static final AdvertStore instance = new AdvertStore();

    public static AdvertStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return DRouter.getApplication().getSharedPreferences("cx_local_cache", Context.MODE_PRIVATE);
    }

    /** Empty when nothing is stored under the key. */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // When the key is absent, defaultValue is returned as given, including null.
        return preferences().getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        preferences().edit().putString(key, value).apply();
    }
}
