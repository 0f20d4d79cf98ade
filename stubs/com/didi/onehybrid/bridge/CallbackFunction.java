package com.didi.onehybrid.bridge;

import com.didi.onehybrid.b.BridgeCallback;

import org.json.JSONObject;

/**
 * Stand-in for the web engine's older bridge callback (com.didi.onehybrid, not served): answers a
 * page's call; the arguments reach the page's callback. The later API's BridgeCallback is the same
 * callback.
 */
public interface CallbackFunction extends BridgeCallback {
    void onCallBack(Object... args);

    @Override
    default void respond(JSONObject... results) {
        onCallBack((Object[]) results);
    }
}
