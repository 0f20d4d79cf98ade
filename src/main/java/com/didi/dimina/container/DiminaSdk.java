/*
 * Static entry point for the container runtime. init does its work only on the first call: it
 * validates the SdkConfig, shares the application context, starts the web engine with container
 * options, and registers the web-view and service bridge modules plus the map and web embedded
 * views. initMina and initWithCallback call checkInitialized first, which throws until init has
 * run. initWithCallback then loads a mini program through the registry and reports the outcome to
 * an optional callback.
 */
package com.didi.dimina.container;

import android.app.Application;

import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.module.ModuleHolder;
import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.PmConfig;
import com.didi.dimina.container.debug.CallDispatcher;
import com.didi.dimina.container.debug.DebugTags;
import com.didi.dimina.container.jsbridge.DMServiceJSModule;
import com.didi.dimina.container.jsbridge.DMWebViewJSModule;
import com.didi.dimina.container.monitor.EventBus2;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.ui.embed.BaseEmbedView;
import com.didi.dimina.container.ui.embed.ViewComponentRegistry;
import com.didi.dimina.container.ui.embed.platform.MapEmbedView;
import com.didi.dimina.container.ui.embed.platform.WebEmbedView;
import com.didi.dimina.container.ui.webview.DiminaWebViewOptions;
import com.didi.dimina.webview.FusionEngine;
import com.didi.dimina.webview.WebViewConfig;

import java.util.HashMap;

/**
 Dimina SDK initialization entry
 */
public class DiminaSdk {


    /**
     * Global initialization status flag, ensuring idempotent operation
     */
    private static boolean initialized; // Class variable, shared by all different instances

    /**
     * Holds the config from the first init call; later init calls leave it unchanged.
     */
    public static SdkConfig config;

    public static void init(SdkConfig config) {
        // Makes init idempotent: every call after the first returns without doing anything,
        // whatever config it passes.
        if(!initialized){
            initialized = true;
            DiminaSdk.config = config;
            // Validation requires a non-null application and appSecret; otherwise
            // IllegalArgumentException is thrown before any engine setup.
            if(!DiminaSdk.config.isValid()){
                throw new IllegalArgumentException("参数出错");
            }
            DmContextHelper.setAppContext(config.application);
            WebViewConfig config1 = new WebViewConfig.WebViewConfigBuilder().setOptions(new DiminaWebViewOptions(DiminaSdk.config.application)).build();
            FusionEngine.init(DiminaSdk.config.application,config1);
            // The web-view module goes straight to the engine, while the service module goes
            // through registerBridgeModule into ModuleHolder's registry.
            FusionEngine.registerModule("DMWebViewBridgeModule", DMWebViewJSModule.class);
            registerBridgeModule("DMServiceBridgeModule", DMServiceJSModule.class);
            registerView("MapView",MapEmbedView.class);
            registerView("WebView", WebEmbedView.class);
        }
    }


    /**
     SDK Initialization Callback Interface
     - onSuccess: called when initialization succeeded
     - onFailure: called when initialization failed
     */
    public interface InitCallback {
        void onSuccess();
        void onFailure();
    }


    /**

     Initialize with configuration parameters
     @param config complete configuration object
     */
    public static void initMina(DMConfig config) {
        // Passes no callback, so the load outcome is not reported to the caller.
        checkInitialized();
        initWithCallback(config,null);
    }

    /**

     Initialize with configuration parameters and completion callback

     Parameters:
     - config: configuration object
     - callback: initialization completion callback (optional)
     */
    public static void initWithCallback(DMConfig config, InitCallback callback) {
        checkInitialized();
        // then receives a success handler and a failure handler; each forwards to the callback
        // only when one was given.
        MinaRegistry.load(null,config)
                .then(data -> {
                    if(callback != null) callback.onSuccess();
                }, data -> {
                    if(callback != null) callback.onFailure();
                }, null);
    }

    /**

     Registers a listener with the SDK event bus
     */
    public static void registerEventListener(EventBus2.EventListener listener) {
        EventBus2.getInstance().addListener(listener);
    }

    // PUBLIC_INTERFACE
    public static void registerView(String tag, Class<? extends BaseEmbedView> view) {
        // Has no init check, so views can be registered before or after init.
        ViewComponentRegistry.register(tag, view);
    }

    // PUBLIC_INTERFACE
    public static void registerBridgeModule(String name, Class<? extends BaseModule> clz) {
        ModuleHolder.register(name,clz);
    }

    private static void checkInitialized() {

        // Throws IllegalStateException whenever init has not yet run; the message asks the caller
        // to initialize first.
        if (!initialized) {
            throw new IllegalStateException("请先进行初始化操作");
        }
    }

    public static String getVersion() {
        return "1.4.23";
    }


    /**
     * Defaults: appId is a placeholder string that isValid does not check, jssdkPath is a relative
     * path, and every boolean switch starts false.
     */
    public static class SdkConfig{
        public Application application;
        public String appId = "YOUR_APP_ID";
        public String appSecret;
        public String appName;
        public String jssdkPath = "dimina/jssdk";
        public boolean useCache = false;
        public final HashMap<String,String> customParams = new HashMap<>();
        public boolean isDebug = false;
        public boolean icaEnabled = false;
        public final CallDispatcher.Hooks callHooks = new CallDispatcher.Hooks();
        public boolean logEnabled = false;
        public final DebugTags appRegistry = new DebugTags();

        public PmConfig bundleLoader = new PmConfig();

        /**
         * Clears and then copies, so the same final map instance is kept and keys absent from the
         * argument are removed.
         */
        public void replaceCustomParams(HashMap<String, String> s){
            customParams.clear();
            customParams.putAll(s);
        }

        /**
         * Only application and appSecret are checked, so an empty appSecret still passes.
         */
        public boolean isValid(){
            if(this.application == null) return false;
            if(this.appSecret == null) return false;
            return true;
        }

    }
}
