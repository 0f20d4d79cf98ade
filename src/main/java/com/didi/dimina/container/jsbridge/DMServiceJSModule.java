/*
 * Exposes share, map and network methods that pages call with JSON params and a JsCallback. Share
 * calls pass straight to the one ShareSubJSBridge made with the module. Network calls parse the
 * params into RequestArgs types with JsonUtil2 and wrap the callback, so the network layer's
 * success or failure reaches the page as one JSON result. Map calls look up the current page at
 * call time, so they act on whichever page is shown then.
 */
package com.didi.dimina.container.jsbridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.jsbridge.network.NetworkJsBridge;
import com.didi.dimina.container.jsbridge.network.RequestArgs;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.webview.callback.JsCallback;

import org.json.JSONObject;

/**
 * The container's own bridge module pages reach as "DMServiceBridgeModule": it creates the mina's
 * share sub-bridge (over the mina's activity) and hands each share call to it, and each network
 * call (request, downloadFile, uploadFile) to the network bridge. Map calls go to the
 * map sub-bridge of the page now shown (the one whose MapView embed view MapEmbedView draws),
 * created on the page's first map call.
 */
public class DMServiceJSModule extends BaseModule {

    /**
     * Built once in the constructor, so every share call for this mina goes to the same
     * sub-bridge.
     */
    private final ShareSubJSBridge shareBridge;
    /**
     * One network bridge per module, shared by request, download and upload.
     */
    private final NetworkSubJSBridge.NetworkApi networkBridge = new NetworkJsBridge();

    public DMServiceJSModule(DMMina mina) {
        super(mina);
        shareBridge = new ShareSubJSBridge(mina.activity, mina);
    }

    public void showShareEntrance(JSONObject params, JsCallback callback) {
        // Each share method forwards params and callback unchanged, and ShareSubJSBridge produces
        // the answer.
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
        // With no current page the call returns without invoking the callback.
        if (bridge != null) bridge.setMapProperties(params, callback);
    }

    public void bindMarkerTap(JSONObject params, JsCallback callback) {
        MapSubJSBridge bridge = mapBridge();
        // params is not used; only the callback is passed to the sub-bridge.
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

    /** A page's request (url, method, headers, params or rawData, dataType), answered with the response. */
    public void request(JSONObject params, JsCallback callback) {
        // The JSON is turned back into text so that JsonUtil2 can parse it into a RequestOptions
        // object.
        networkBridge.request(JsonUtil2.fromJson(params.toString(), RequestArgs.RequestOptions.class), answer(callback));
    }

    /** Downloads url to filePath. */
    public void downloadFile(JSONObject params, JsCallback callback) {
        // Same round trip as request, here into DownloadArgs.
        networkBridge.download(JsonUtil2.fromJson(params.toString(), RequestArgs.DownloadArgs.class), answer(callback));
    }

    /** Uploads the file at filePath as the form field fieldName, with formData, to url. */
    public void uploadFile(JSONObject params, JsCallback callback) {
        // Same round trip, here into UploadArgs.
        networkBridge.upload(JsonUtil2.fromJson(params.toString(), RequestArgs.UploadArgs.class), answer(callback));
    }

    /** The network bridge's result goes back to the page; a failure as success false with its message. */
    private static com.didi.dimina.container.jsbridge.network.JsCallback answer(JsCallback callback) {
        return new com.didi.dimina.container.jsbridge.network.JsCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A success result reaches the page unchanged.
                callback.onResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject result = new JSONObject();
                JsonUtil2.putBoolean(result, "success", false);
                // String.valueOf turns a null message into the text "null", so errMsg never gets a
                // null value, e.g. {"success":false,"errMsg":"null"}.
                JsonUtil2.putObject(result, "errMsg", String.valueOf(e.getMessage()));
                callback.onResult(result);
            }
        };
    }

    /** The current page's map sub-bridge, made over its web view on first use; null without a page. */
    private MapSubJSBridge mapBridge() {
        // Any step may be missing: no navigator, no current holder or no page each lead to null.
        PageHolder holder = mina.navigator == null ? null : mina.navigator.getCurrentPageHolder();
        DMPage page = holder == null ? null : holder.getPage();
        if (page == null) {
            return null;
        }
        MapSubJSBridge bridge = MapSubJSBridge.getBridge(page);
        // A bridge already found for the page is reused; otherwise a new one is built over the
        // page's web view.
        return bridge != null ? bridge : new MapSubJSBridge(page.getContext(), page.getWebViewContainer().getWebView());
    }
}
