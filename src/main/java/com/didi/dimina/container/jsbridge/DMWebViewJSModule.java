package com.didi.dimina.container.jsbridge;

/**
 * The web engine module pages reach as "DMWebViewBridgeModule"; the calls themselves go through
 * the page's DMWebViewJSInterface to the mina's message bridge.
 */
public class DMWebViewJSModule {
}
