/*
 * Declares a @Keep class that has no methods. Its only state is one private DidipayJSAdapterHolder
 * field, so code shrinkers keep the class and its name.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

import com.didi.didipay.web.hybird.DidipayHybirdContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * bridge module dispatching calls to registered handlers
 */
@Keep
public class DidipayBridgeModule {
    private DidipayJSAdapterHolder unused_placeholder_never_declared;
}
