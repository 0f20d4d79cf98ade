package com.didi.onehybrid.container;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the web engine's WebChromeClient (com.didi.onehybrid, not served): a prompt()
 * with a bridge URL calls the bridge, and its result answers the prompt.
 */
public class FusionWebChromeClient extends WebChromeClient {
    protected final FusionWebView webView;

    public FusionWebChromeClient(FusionWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (webView != null && com.didi.onehybrid.b.JavascriptBridge.isBridgeUrl(message)) {
            Object value = webView.getJavascriptBridge().handleBridgeUrl(message);
            result.confirm(value == null ? "" : String.valueOf(value));
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
