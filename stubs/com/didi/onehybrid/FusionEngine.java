package com.didi.onehybrid;

import android.content.Context;

import com.didi.onehybrid.b.ModuleDescriptor;
import com.didi.onehybrid.b.JavascriptBridge;

/**
 * Stand-in for the web engine's entry (com.didi.onehybrid, not served): holds the bridge modules
 * that pages may call, by the name the page uses.
 */
public final class FusionEngine {
    private static Context appContext;

    private FusionEngine() {
    }

    /**
     * Starts the engine for the application; its offline page bundles live under the app's
     * files/fusion_offline, one folder per host.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        java.io.File offline = new java.io.File(appContext.getFilesDir(), "fusion_offline");
        offline.mkdirs();
        com.didi.onehybrid.resource.offline.OfflineBundleManager.init(offline);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Registers a module class under the name pages call it by. */
    public static void registerModule(String moduleName, Class<?> moduleClass) {
        JavascriptBridge.MODULES.put(moduleName, new ModuleDescriptor(moduleName, moduleClass));
    }
}
