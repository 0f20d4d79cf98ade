/*
 * Process-wide holder of the "car_preferences" file, built from the application context on first
 * use. One editor is reused for all writes, and saveString applies each value asynchronously.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CarPreferences {

    private static CarPreferences instance;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private CarPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized  CarPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CarPreferences(context);
        }
        return instance;
    }


    public void saveString(String key,String value) {
        editor.putString(key,value);
        editor.apply();
    }

}
