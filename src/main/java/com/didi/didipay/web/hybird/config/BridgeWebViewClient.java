/*
 * A WebViewClient that keeps its container but overrides no method, so page loading follows the
 * platform's defaults.
 */
package com.didi.didipay.web.hybird.config;

import android.webkit.WebViewClient;

import com.didi.didipay.web.hybird.DidipayHybirdContainer;

/**
 * The wallet web view's page client: pages and their links load in the container's view.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final DidipayHybirdContainer container;

    public BridgeWebViewClient(DidipayHybirdContainer container) {
        this.container = container;
    }
}
