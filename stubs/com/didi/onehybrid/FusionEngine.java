package com.didi.onehybrid;

import android.content.Context;

import com.didi.onehybrid.b.g;
import com.didi.onehybrid.b.k;

/**
 * Stand-in for the web engine's entry (com.didi.onehybrid, not served): holds the bridge modules
 * that pages may call, by the name the page uses.
 */
public final class FusionEngine {
    private static Context appContext;

    private FusionEngine() {
    }

    /** Starts the engine for the application. */
    public static void b(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context a() {
        return appContext;
    }

    /** Registers a module class under the name pages call it by. */
    public static void a(String moduleName, Class<?> moduleClass) {
        k.a.put(moduleName, new g(moduleName, moduleClass));
    }
}
