package com.didi.onehybrid.container;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the web engine's WebViewClient (com.didi.onehybrid, not served): hands bridge
 * URLs (fusion://invoke?...) to the web view's bridge.
 */
public class FusionWebViewClient extends WebViewClient {
    protected final BridgeContext host;

    public FusionWebViewClient(BridgeContext host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view instanceof FusionWebView && com.didi.onehybrid.b.JavascriptBridge.isBridgeUrl(url)) {
            ((FusionWebView) view).getJavascriptBridge().handleBridgeUrl(url);
            return true;
        }
        return false;
    }
}
