package com.didi.dimina.container;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.bridge.BridgeDispatcher;
import com.didi.dimina.container.bridge.JsBridgeHandler;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.BundleResolver;
import com.didi.dimina.container.bundle.callback.InstallCallback;
import com.didi.dimina.container.bundle.strategy.BundleStrategy;
import com.didi.dimina.container.bundle.strategy.MaitBundleStrategy;
import com.didi.dimina.container.jsengine.DefaultJSEngine;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.module.ModuleHolder;
import com.didi.dimina.container.monitor.EventBus2;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.monitor.PageTimer;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
    /** The installed configs of the mina's app and JS SDK bundles, once a bundle strategy installed them. */
    public DMBundleConfig appBundleConfig;
    public DMBundleConfig sdkBundleConfig;
    public final LaunchInfo launchInfo = new LaunchInfo();
    /** Times the launch and the pages shown, and tells the listeners which page shows. */
    public final PageTimer pageTimer = new PageTimer(this);
    public Navigator navigator;
    public Navigator curNavigator;
    private final List<Navigator> navigators = new ArrayList<>();
    private boolean destroyed;
    /** The one installer of the minas' bundles: the module SDK's layout, fed by the bundle server. */
    public static final BundleStrategy BUNDLES = new MaitBundleStrategy();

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
        // The mina lives with its host: it resumes and pauses with it, and goes when it is destroyed.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (destroyed) {
                return;
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                EventBus2.getInstance().dispatchMinaResume(this);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                EventBus2.getInstance().dispatchMinaPause(this);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                MinaRegistry.destroyMina(minaId, true);
            }
        });
    }

    /**
     * Starts the mini program: the bridge opens, the mina's JS SDK and app bundles are installed
     * (from the local package, else from the bundle server), then the app config of the installed
     * app is read and the callback runs; the entry page opens in the navigator the host has set by
     * then. A mina whose bundle was updated under it (force update flag) is handed to the config's
     * interceptor instead, which builds its replacement.
     */
    public void launch(Object options, Callback<Void> callback) {
        if (launchInfo.forceUpdateFlag != 0 && config.callbackConfig.interceptor != null) {
            launchInfo.forceUpdateFlag = 0;
            config.callbackConfig.interceptor.intercept(this);
            return;
        }
        // The bridge finds this mina through the registry, so it is made once the mina is there.
        if (messageBridge == null) {
            messageBridge = new JsBridgeHandler(id);
        }
        messageBridge.resume();
        messageBridge.flushPendingTasks();
        pageTimer.markPageCreate();
        pageTimer.markAppLaunch();
        BUNDLES.observeBundle(this, new InstallCallback() {
            @Override
            public void onLocalInstalled(DMBundleConfig app, DMBundleConfig sdk) {
                if (app != null) {
                    onInstalled(app, sdk, callback);
                }
            }

            @Override
            public void onRemoteInstalled(DMBundleConfig app, DMBundleConfig sdk) {
                onInstalled(app, sdk, callback);
            }
        });
    }

    /**
     * On the main thread: the first installed bundle starts the mina (a newer one installed while it
     * runs is the next mina's).
     */
    private void onInstalled(DMBundleConfig app, DMBundleConfig sdk, Callback<Void> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || appConfig != null) {
                return;
            }
            appBundleConfig = app;
            sdkBundleConfig = sdk;
            readAppConfig();
            appConfig = jsAppConfig;
            EventBus2.getInstance().dispatchAppConfigLoaded(this);
            if (callback != null) {
                callback.callback(null);
            }
            curNavigator.openPage(appConfig.entryPagePath);
        });
    }

    /** Pages and entry page from app/app-config.json of the installed bundle, when there is one. */
    private void readAppConfig() {
        File file = new File(new BundleResolver(config).getLocalPath("difile://app/app-config.json"));
        if (!file.isFile()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            jsAppConfig.entryPagePath = json.optString("entryPagePath", "");
            JSONArray pages = json.optJSONArray("pages");
            jsAppConfig.pages.clear();
            for (int i = 0; pages != null && i < pages.length(); i++) {
                jsAppConfig.pages.add(pages.optString(i));
            }
            if (TextUtils.isEmpty(jsAppConfig.entryPagePath) && !jsAppConfig.pages.isEmpty()) {
                jsAppConfig.entryPagePath = jsAppConfig.pages.get(0);
            }
        } catch (Exception e) {
            DiminaLog.logError("read app config failed, " + e);
        }
    }

    /** Makes the host's navigator this mina's current page stack. */
    public void setNavigator(Navigator navigator) {
        navigator.mina = this;
        navigator.stackId = navigators.size();
        navigators.add(navigator);
        this.navigator = navigator;
        this.curNavigator = navigator;
    }

    /** Opens a page (a path of the app, with or without a leading slash) in the given page stack. */
    public void navigateTo(String pageUrl, JSONObject query, int stackId) {
        Navigator target = curNavigator;
        for (Navigator n : navigators) {
            if (n.stackId == stackId) {
                target = n;
            }
        }
        String path = pageUrl.startsWith("/") ? pageUrl.substring(1) : pageUrl;
        target.openPage(path);
    }

    /** The bridge module this mina uses under the name: its own registration first, then the SDK's. */
    public ModuleHolder getModuleEntry(String name) {
        for (ModuleHolder h : config.bridgeRegistry.bridgeModules) {
            if (h.name.equals(name)) {
                return h;
            }
        }
        return ModuleHolder.get(name);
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
        BridgeDispatcher.release(this);
    }

    /** Destroys after the given delay in milliseconds, on the main thread. */
    public void destroy(int delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> destroy(false), delayMs);
    }
}
