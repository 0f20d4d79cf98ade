package com.didi.dimina.container.jsbridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.webview.callback.JsCallback;

import org.json.JSONObject;

/**
 * The container's own bridge module pages reach as "DMServiceBridgeModule": it creates the mina's
 * share sub-bridge (over the mina's activity) and hands each share call to it. Map calls go to the
 * map sub-bridge of the page now shown (the one whose MapView embed view MapEmbedView draws),
 * created on the page's first map call.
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

    public void setMapProperties(JSONObject params, JsCallback callback) {
        MapSubJSBridge bridge = mapBridge();
        if (bridge != null) bridge.setMapProperties(params, callback);
    }

    public void bindMarkerTap(JSONObject params, JsCallback callback) {
        MapSubJSBridge bridge = mapBridge();
        if (bridge != null) bridge.bindMarkerTap(callback);
    }

    public void bindRegionChange(JSONObject params, JsCallback callback) {
        MapSubJSBridge bridge = mapBridge();
        if (bridge != null) bridge.bindRegionChange(callback);
    }

    public void getCurrentCoordinate(JSONObject params, JsCallback callback) {
        MapSubJSBridge bridge = mapBridge();
        if (bridge != null) bridge.getCurrentCoordinate(callback);
    }

    /** The current page's map sub-bridge, made over its web view on first use; null without a page. */
    private MapSubJSBridge mapBridge() {
        PageHolder holder = mina.navigator == null ? null : mina.navigator.getCurrentPageHolder();
        DMPage page = holder == null ? null : holder.getPage();
        if (page == null) {
            return null;
        }
        MapSubJSBridge bridge = MapSubJSBridge.getBridge(page);
        return bridge != null ? bridge : new MapSubJSBridge(page.getContext(), page.getWebViewContainer().getWebView());
    }
}
