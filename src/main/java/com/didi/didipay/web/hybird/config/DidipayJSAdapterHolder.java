package com.didi.didipay.web.hybird.config;

/**
 * Where a bridge module finds the bridge adapter of its page.
 */
public class DidipayJSAdapterHolder {
}
