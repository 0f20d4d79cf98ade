/*
 * Callback the network helpers invoke with a success or failure result and optional transfer
 * progress, with onFinish as the last call.
 */
package com.didi.dimina.container.jsbridge.network;

import org.json.JSONObject;

public abstract class JsCallback {

    public abstract void onSuccess(JSONObject result);

    public abstract void onFailure(Exception e);

    public void onProgress(long current, float total) {
    }

    public void onFinish() {
    }

}
