package com.didi.onehybrid.b;

import org.json.JSONObject;

/**
 * Stand-in for the web engine's bridge callback, later API (com.didi.onehybrid, not served).
 */
public interface BridgeCallback {
    void respond(JSONObject... results);
}
