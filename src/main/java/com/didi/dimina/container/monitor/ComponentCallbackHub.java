/*
 * Singleton system callback that forwards only low-memory warnings: each one walks every mina
 * MinaRegistry lists and tells that mina's JS engine. Trim-memory levels and configuration changes
 * are received and ignored.
 */
package com.didi.dimina.container.monitor;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.didi.dimina.container.DMMina;

/**
 * Passes the system's memory warnings on to the JS engine of every running mina.
 */
public class ComponentCallbackHub implements ComponentCallbacks2 {

    private static final ComponentCallbackHub INSTANCE = new ComponentCallbackHub();

    public static ComponentCallbackHub getInstance() {
        return INSTANCE;
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        for (DMMina mina : MinaRegistry.getAllMinas()) {
            mina.jsEngine.onLowMemory();
        }
    }
}
