package com.didi.dimina.webview;

/**
 * Stand-in for the mini-program web engine's entry (com.didi.dimina.webview, not in this tree; a
 * web engine is not rebuilt). This build sets no engine options, so every lookup finds none and
 * the callers take their own defaults; init and the module registry keep what the SDK hands in,
 * and init starts the offline store of web modules (OfflineBundleManager).
 */
public class FusionEngine {

    private static android.content.Context appContext;
    private static WebViewConfig webViewConfig;
    private static final java.util.Map<String, Class<?>> modules = new java.util.concurrent.ConcurrentHashMap<>();

    public static void init(android.content.Context context, WebViewConfig config) {
        appContext = context;
        webViewConfig = config;
        com.didi.dimina.webview.resource.offline.OfflineBundleManager.getInstance().init(context);
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /** Keeps the module class pages reach under the given name. */
    public static void registerModule(String name, Class<?> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static Class<?> getModule(String name) {
        return modules.get(name);
    }

    public static Object getConfig(String key) {
        return null;
    }
}
