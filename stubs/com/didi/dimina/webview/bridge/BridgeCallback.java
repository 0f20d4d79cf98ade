// Stand-in for the mini-program web engine's service-bridge callback (com.didi.dimina.webview.bridge,
// not in this tree): the answer to one call from the app service.
package com.didi.dimina.webview.bridge;

import org.json.JSONObject;

public interface BridgeCallback {
    void onCallBack(JSONObject result);
}
