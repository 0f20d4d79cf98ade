/*
 * FrameLayout page that holds one web view container, bound to the page, its mina and its
 * navigator when the page is built. The constructor gives every page a process-wide unique web
 * view id, adds and binds the container, then lays a launch or loading view over it. The
 * container's finish or error event removes that cover. The getters let bridge and embed code
 * reach the mina, navigator, host fragment and URL, and getMapAsync prefers an embedded map over
 * the mina's map provider.
 */
package com.didi.dimina.container.page;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.ui.embed.ViewComponentRegistry;
import com.didi.dimina.container.ui.embed.platform.MapEmbedView;
import com.didi.dimina.container.ui.webview.DMWebViewContainer;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A mini program page: one web view container bound to its mina and navigator, shown inside the
 * host fragment.
 */
public class DMPage extends FrameLayout {

    /**
     * Shared by every page in the process. The first page gets 1, and the atomic increment keeps
     * ids unique when pages are built on different threads.
     */
    private static final AtomicInteger nextWebViewId = new AtomicInteger(0);

    private final DMMina mina;
    private final Navigator navigator;
    private final Fragment host;
    private final int webViewId;
    private final DMWebViewContainer webViewContainer;

    public DMPage(Context context, DMMina mina, Navigator navigator, Fragment host) {
        super(context);
        this.mina = mina;
        this.navigator = navigator;
        this.host = host;
        this.webViewId = nextWebViewId.incrementAndGet();
        webViewContainer = new DMWebViewContainer(context);
        addView(webViewContainer);
        // Binding happens before any URL is loaded, because the fragment loads the page only after
        // this constructor returns.
        webViewContainer.bind(this, mina, navigator);
        // Called after the container is added, so the loading view is the later child and
        // FrameLayout draws it on top.
        showLoadingView(context);
    }

    /**
     * Until the page has loaded (or failed to), the mina's launch view covers the first page of its
     * stack and its loading view any other page, as the host set them in the config's uiConfig.
     */
    private void showLoadingView(Context context) {
        View loading;
        try {
            // The host is found by its index in the stack. openPage adds the fragment to the stack
            // before creating its view, so only the stack's first fragment sees 0. Both view
            // classes are built by reflection and need public constructors with exactly these
            // parameter types.
            loading = navigator.getPageHolders().indexOf(host) == 0
                    ? mina.config.uiConfig.launchView.getConstructor(Context.class, DMMina.class).newInstance(context, mina)
                    : mina.config.uiConfig.loadingView.getConstructor(Context.class, DMMina.class, DMPage.class).newInstance(context, mina, this);
        } catch (Exception e) {
            // Any failure, such as a missing constructor or one that throws, leaves the page
            // without a cover, but the page still loads.
            DiminaLog.logError("create loading view failed, " + e);
            return;
        }
        addView(loading);
        // The cover is removed on either event, so a page that fails to load is not left hidden.
        webViewContainer.addWebViewListener(new DMWebViewContainer.WebViewEventListener() {
            @Override
            public void onPageFinished2(WebView webView, String url) {
                removeView(loading);
            }

            @Override
            public void onLoadError(WebView webView, String url) {
                removeView(loading);
            }
        });
    }

    public DMMina getDMMina() {
        return mina;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public Fragment getHost() {
        return host;
    }

    public int getWebViewId() {
        return webViewId;
    }

    /** How this page was opened; empty for a page opened without one. */
    public NavigateConfig navigateConfig = new NavigateConfig();

    public NavigateConfig getNavigateConfig() {
        return navigateConfig;
    }

    public String getUrl() {
        // Empty before the container has a web view; after that, WebView.getUrl may still return
        // null until something has loaded.
        return webViewContainer.getWebView() == null ? "" : webViewContainer.getWebView().getUrl();
    }

    /**
     * Hands the page's map to the callback: the one its MapView embed view shows, else the one of
     * the mina's map provider (null when none is plugged in).
     */
    public void getMapAsync(Callback<Object> callback) {
        // An embed counts only when its map view exists; otherwise the config's bridge handler
        // supplies the map.
        MapEmbedView embed = ViewComponentRegistry.find(this, MapEmbedView.class);
        if (embed != null && embed.mapView != null) {
            embed.mapView.getMapAsync(callback);
            return;
        }
        callback.callback(mina.config.callbackConfig.bridgeHandler.getMap());
    }

    public DMWebViewContainer getWebViewContainer() {
        return webViewContainer;
    }
}
