/*
 * Reads strings from the private "cx_app_prefs" file, looked up through the router's Application
 * on every call. Android caches preference files by name, so repeated lookups share one instance.
 */
package com.bralavan.chengxin.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.drouter.api.DRouter;

/**
 * The app's preference strings (e.g. the chosen city's "city_id"/"city_name"), kept in one
 * preference file.
 */
public class AppPrefs {

    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return DRouter.getApplication().getSharedPreferences("cx_app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key was never written.
     */
    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
