/*
 * attachBaseContext passes the application to setApplication. onLowMemory does nothing unless a
 * subclass overrides it.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;

/**
 * An application hook served through DRouter; BaseApplicationDelegate hands it every
 * application callback.
 */
public abstract class AppDelegate extends ApplicationDelegate {

    public void attachBaseContext(Application application) {
        setApplication(application);
    }

    public void onLowMemory(Application application) {}
}
