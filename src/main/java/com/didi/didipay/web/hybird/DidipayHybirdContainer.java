/*
 * The contract a web page host implements, giving bridge code the activity, the web view, the
 * bridge adapter and an export module instance looked up by class.
 */
package com.didi.didipay.web.hybird;

import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;

/**
 * What hosts a wallet web page: its activity, its web view, the bridge adapter of the page's
 * script, and one instance per export module class.
 */
public interface DidipayHybirdContainer {
    android.app.Activity getActivity();

    Object getExportModuleInstance(Class clazz);

    DidipayJSBridgeAdapter getJSAdapter();

    DidipayWebView getWebView();
}
