/*
 * Writes the shared HummerConfig. Export classes and the listener may be set before or after init,
 * because the callback given to HummerSetup reads the listener afresh for each new context instead
 * of capturing it.
 */
package com.didi.payment.hummer;

import android.app.Application;

import com.didi.payment.base.util.PayLog;

import java.util.List;

/**
 * Sets up the script renderer once per process for the pay module: the exported component classes, the listener
 * told of each new context, and the engine to use.
 */
public class HummerManager {

    private static final HummerManager INSTANCE = new HummerManager();

    public static HummerManager getInstance() {
        return INSTANCE;
    }

    public void registerExportClasses(List<Class> classes) {
        // A null list is ignored; registering the same classes again appends them a second time.
        if (classes != null) {
            HummerConfig.getInstance().exportClasses.addAll(classes);
        }
    }

    public void setContextListener(HummerContextListener listener) {
        HummerConfig.getInstance().contextListener = listener;
    }

    /**
     * Nothing prevents a second call; each call overwrites jsEngine and runs HummerSetup.init
     * again.
     */
    public void init(Application app, int jsEngine) {
        HummerConfig.getInstance().jsEngine = jsEngine;
        com.didi.hummer.HummerSetup.init(app, context -> {
            // Read when each context is created, so a listener set after init still sees later
            // contexts, and setting it to null stops the calls.
            HummerContextListener listener = HummerConfig.getInstance().contextListener;
            if (listener != null) {
                listener.onContextCreated(context);
            }
        });
        PayLog.logInfo("HummerBase", "HummerManager", "init, jsEngine: " + jsEngine);
    }
}
