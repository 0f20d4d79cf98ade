/*
 * Wraps the private upgrade_sdk preferences file in a lazily created singleton with typed put and
 * get pairs. UpgradeStateManager stores the apk path here.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级SDK本地存储
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final SharedPreferences sp;

    private SharedPrefs(Context context) {
        // The application context is kept, so the singleton does not hold on to whichever context
        // asked first.
        sp = context.getApplicationContext().getSharedPreferences("upgrade_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first callers share one instance; contexts passed on later calls
     * are ignored.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void put(String key, int value) {
        // apply writes to disk asynchronously, but a get right afterwards already sees the new
        // value in memory.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int get(String key, int def) {
        return sp.getInt(key, def);
    }

    public long get(String key, long def) {
        return sp.getLong(key, def);
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }
}
