package com.didi.dimina.container.jsbridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.webview.callback.JsCallback;

import org.json.JSONObject;

/**
 * The container's own bridge module pages reach as "DMServiceBridgeModule": it creates the mina's
 * share sub-bridge (over the mina's activity) and hands each share call to it.
 */
public class DMServiceJSModule extends BaseModule {

    private final ShareSubJSBridge shareBridge;

    public DMServiceJSModule(DMMina mina) {
        super(mina);
        shareBridge = new ShareSubJSBridge(mina.activity, mina);
    }

    public void showShareEntrance(JSONObject params, JsCallback callback) {
        shareBridge.showShareEntrance(params, callback);
    }

    public void hideShareEntrance(JSONObject params, JsCallback callback) {
        shareBridge.hideShareEntrance(params, callback);
    }

    public void shareWeixinTimeline(JSONObject params, JsCallback callback) {
        shareBridge.shareWeixinTimeline(params, callback);
    }

    public void shareWeixinAppmsg(JSONObject params, JsCallback callback) {
        shareBridge.shareWeixinAppmsg(params, callback);
    }

    public void shareAlipayFriend(JSONObject params, JsCallback callback) {
        shareBridge.shareAlipayFriend(params, callback);
    }

    public void shareAlipayLife(JSONObject params, JsCallback callback) {
        shareBridge.shareAlipayLife(params, callback);
    }

    public void shareQqAppmsg(JSONObject params, JsCallback callback) {
        shareBridge.shareQqAppmsg(params, callback);
    }

    public void shareQzone(JSONObject params, JsCallback callback) {
        shareBridge.shareQzone(params, callback);
    }

    public void shareMessage(JSONObject params, JsCallback callback) {
        shareBridge.shareMessage(params, callback);
    }

    public void shareSinaWeibo(JSONObject params, JsCallback callback) {
        shareBridge.shareSinaWeibo(params, callback);
    }
}
