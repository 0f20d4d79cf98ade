package com.didi.dimina.webview.container;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebViewClient;

/**
 * Stand-in for the mini-program web engine's web client (com.didi.dimina.webview, not in this
 * tree): the platform client, with the engine's fusion:// URL bridge, which here only logs the
 * calls it gets (the engine's own modules are not rebuilt).
 */
public class BaseWebViewClient extends WebViewClient {

    public static class Bridge {
        public void invokeNative(String url) {
            Log.i("FusionBridge", "invokeNative " + Uri.parse(url).getQuery());
        }

        public void callbackNative(String url) {
            Log.i("FusionBridge", "callbackNative " + Uri.parse(url).getQuery());
        }
    }

    protected final WebContainer container;
    protected final Bridge bridge = new Bridge();

    public BaseWebViewClient(WebContainer container) {
        this.container = container;
    }
}
