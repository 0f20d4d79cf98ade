package com.didi.payment.base.view.webview.fusion.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pay base library's JS bridge: named functions the web page calls.
 */
public class FusionBridgeModule {
    private final Map<String, BridgeFunction> functions = new HashMap<>();

    public void addFunction(String name, BridgeFunction function) {
        functions.put(name, function);
    }

    /** Runs the named function; null when the page names none that was added. */
    public JSONObject invoke(String name, JSONObject params) {
        BridgeFunction function = functions.get(name);
        return function == null ? null : function.handle(params);
    }

    public abstract static class BridgeFunction {
        public abstract JSONObject handle(JSONObject params);
    }
}
