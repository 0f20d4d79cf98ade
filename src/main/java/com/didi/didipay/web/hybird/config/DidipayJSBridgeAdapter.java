/*
 * Holds the container it was built for; no other state or method is defined here.
 */
package com.didi.didipay.web.hybird.config;

import com.didi.didipay.web.hybird.DidipayHybirdContainer;

/**
 * The bridge between a wallet page's script and its container.
 */
public class DidipayJSBridgeAdapter {
    private final DidipayHybirdContainer container;

    public DidipayJSBridgeAdapter(DidipayHybirdContainer container) {
        this.container = container;
    }
}
