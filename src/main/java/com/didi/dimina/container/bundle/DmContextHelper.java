/*
 * Keeps the process-wide application context in a static field and gives fixed environment values
 * to the bundle code.
 */
package com.didi.dimina.container.bundle;

import android.content.Context;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;

/**
 * The application context the bundle code works in, set once at SDK init.
 */
public class DmContextHelper {

    private static Context appContext;

    public static void setAppContext(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed here
        // is not kept alive; passing null clears the field.
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DMConfig.DevMode getDevMode(DMMina mina) {
        return mina.config.engineConfig.devMode;
    }

    public static String getEnvName() {
        // Always the release name, whatever the mina's own dev mode is.
        return DMConfig.DevMode.RELEASE.value();
    }

    public static String getExtraCode() {
        return "";
    }
}
