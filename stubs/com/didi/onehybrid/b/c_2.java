package com.didi.onehybrid.b;

import com.didi.onehybrid.bridge.CallbackFunction;

import org.json.JSONObject;

/**
 * Stand-in for the web engine's bridge callback (com.didi.onehybrid, not served): answers a
 * page's call; the arguments reach the page's callback. The later API's BridgeCallback and the
 * older CallbackFunction are the same callback.
 */
public interface c_2 extends BridgeCallback, CallbackFunction {
    void a(Object... args);

    @Override
    default void respond(JSONObject... results) {
        a((Object[]) results);
    }

    @Override
    default void onCallBack(Object... args) {
        a(args);
    }
}
