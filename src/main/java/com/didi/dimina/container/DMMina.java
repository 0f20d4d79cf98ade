package com.didi.dimina.container;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.bridge.JsBridgeHandler;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.jsengine.DefaultJSEngine;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.monitor.EventBus2;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One running mini program: its config, JS engine, message bridge and page navigators. Created
 * and numbered by MinaRegistry.
 */
public class DMMina {

    public final int id;
    public final int minaId;
    public final int minaIndex;
    public final DMConfig config;
    public final FragmentActivity activity;
    public final String appId;
    public JSEngine jsEngine;
    public JsBridgeHandler messageBridge;
    public JSAppConfig jsAppConfig = new JSAppConfig();
    public JSAppConfig appConfig;
    public DMWebView appService;
    public DMAppInfo appInfo;
    public final LaunchInfo launchInfo = new LaunchInfo();
    public Navigator navigator;
    public Navigator curNavigator;
    private final List<Navigator> navigators = new ArrayList<>();
    private boolean destroyed;

    public static class LaunchInfo {
        public int forceUpdateFlag;
    }

    public DMMina(FragmentActivity activity, int id, DMConfig config) {
        this.id = id;
        this.minaId = id;
        this.minaIndex = id;
        this.activity = activity;
        this.config = config;
        this.appId = config.engineConfig.appId;
        try {
            jsEngine = config.engineConfig.engineClass != null
                    ? config.engineConfig.engineClass.newInstance() : new DefaultJSEngine();
        } catch (Exception e) {
            DiminaLog.logError("create js engine failed, " + e);
            jsEngine = new DefaultJSEngine();
        }
        navigator = new Navigator(this);
        curNavigator = navigator;
        navigators.add(navigator);
        config.callbackConfig.bridgeInterceptor.initialize(this);
        EventBus2.getInstance().dispatchMinaCreate(this);
    }

    /**
     * Starts the mini program: the config interceptor may replace nothing but sees the instance,
     * the app config is taken as loaded, the bridge opens and the callback runs.
     */
    public void launch(Object options, Callback<Void> callback) {
        if (config.callbackConfig.interceptor != null) {
            config.callbackConfig.interceptor.intercept(this);
        }
        // The bridge finds this mina through the registry, so it is made once the mina is there.
        if (messageBridge == null) {
            messageBridge = new JsBridgeHandler(id);
        }
        appConfig = jsAppConfig;
        EventBus2.getInstance().dispatchAppConfigLoaded(this);
        messageBridge.resume();
        messageBridge.flushPendingTasks();
        if (callback != null) {
            callback.callback(null);
        }
    }

    public List<Navigator> getNavigators() {
        return navigators;
    }

    public PageHolder findPageHolder(int webViewId) {
        for (Navigator n : navigators) {
            for (PageHolder holder : n.getPageHolders()) {
                if (holder.getPage() != null && holder.getPage().getWebViewId() == webViewId) {
                    return holder;
                }
            }
        }
        return null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy(boolean immediately) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (messageBridge != null) {
            messageBridge.pause();
        }
        jsEngine.release(immediately);
        EventBus2.getInstance().dispatchMinaDestroy(this);
    }

    /** Destroys after the given delay in milliseconds, on the main thread. */
    public void destroy(int delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> destroy(false), delayMs);
    }
}
