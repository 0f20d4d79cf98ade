/*
 * Exposes one script-callable method that forwards a message id and a parameter from the page to
 * the mini-program's message bridge, tagged with this page's WebView id.
 */
package com.didi.dimina.container.ui.webview;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

@Keep
public class DMWebViewJSInterface {
    public static String TAG = "_DMMina";
    private final DMWebView mWebView;


    public DMWebViewJSInterface(DMWebView webView) {
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void ddInvokeNative(String messageId, String param) {
        // Any failure, such as no mini-program or page being bound yet, is printed and dropped, so
        // nothing is thrown back into page script.
        try {
            mWebView.getDiminaMina()
                .messageBridge
                .dispatchToWebView(mWebView.getDiminaPage()
                    .getWebViewId(), messageId, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
