package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.didi.onehybrid.b.JavascriptBridge;
import com.didi.onehybrid.resource.offline.OfflineBundleManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web engine's web view (com.didi.onehybrid, not served), over
 * android.webkit.WebView: exposes the bridge to the page's JavaScript as window.Fusion and keeps
 * one instance of each bridge module the page calls.
 */
public class FusionWebView extends WebView {
    private final JavascriptBridge bridge = new JavascriptBridge(this);
    private final Map<Class<?>, Object> modules = new HashMap<>();
    private final Container container = new Container();
    private UpdateUIHandler updateUIHandler;
    private boolean destroyed;

    public FusionWebView(Context context) {
        super(context);
        init();
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FusionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(bridge, JavascriptBridge.JS_NAME);
        setWebViewClient(new FusionWebViewClient(container));
        setWebChromeClient(new FusionWebChromeClient(this));
    }

    public JavascriptBridge getJavascriptBridge() {
        return bridge;
    }

    public void setUpdateUIHandler(UpdateUIHandler handler) {
        updateUIHandler = handler;
    }

    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    /** Adds the app's package to the user agent, for pages that check the app. */
    public void appendUserAgent(String packageName) {
        String agent = getSettings().getUserAgentString();
        if (agent == null || !agent.contains(packageName)) {
            getSettings().setUserAgentString((agent == null ? "" : agent + " ") + packageName);
        }
    }

    /** The bridge module instance of the given class, created on first use. */
    public synchronized Object getModule(Class<?> moduleClass) {
        Object module = modules.get(moduleClass);
        if (module != null) return module;
        for (Constructor<?> constructor : moduleClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && types[0].isInstance(container)) {
                try {
                    module = constructor.newInstance(container);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create bridge module " + moduleClass, e);
                }
                modules.put(moduleClass, module);
                return module;
            }
        }
        return null;
    }

    /** Whether offline bundles may serve this view. */
    public boolean isOfflineEnabled() {
        return OfflineBundleManager.isEnabled();
    }

    public String getFusionRuntimeInfo() {
        return getUrl();
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Releases the modules and the view. */
    public void onDestroy() {
        destroyed = true;
        modules.clear();
        removeJavascriptInterface(JavascriptBridge.JS_NAME);
        destroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    final class Container implements BridgeContext, HybridContainer {
        @Override
        public Activity getActivity() {
            return FusionWebView.this.getActivity();
        }

        @Override
        public FusionWebView getWebView() {
            return FusionWebView.this;
        }

        @Override
        public UpdateUIHandler getUpdateUIHandler() {
            return updateUIHandler;
        }
    }
}
