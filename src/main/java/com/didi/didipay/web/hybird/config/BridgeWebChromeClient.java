/*
 * A WebChromeClient that keeps its container but overrides no method, so the platform's default
 * handling applies.
 */
package com.didi.didipay.web.hybird.config;

import android.webkit.WebChromeClient;

import com.didi.didipay.web.hybird.DidipayHybirdContainer;

/**
 * The wallet web view's browser client (titles, progress and dialogs as the platform gives them).
 */
public class BridgeWebChromeClient extends WebChromeClient {
    private final DidipayHybirdContainer container;

    public BridgeWebChromeClient(DidipayHybirdContainer container) {
        this.container = container;
    }
}
