package com.didi.dimina.webview.container;

import android.webkit.WebView;

/**
 * Stand-in for the mini-program web engine's container type (com.didi.dimina.webview, not in
 * this tree): what a web client is built for.
 */
public interface WebContainer {
    WebView getWebView();
}
