/*
 * Web-page bridge module: each exported JavaScript name is routed to a Java method here. Most of
 * these methods only look up another bridge module with require and forward the same data and
 * callback to it. The two white-screen methods instead take the container's web view and hand it
 * to WhiteScreenMonitor or WebViewMonitor. They return quietly, without calling back, when the
 * container or view is missing.
 */
package com.bralavan.chengxin.core.hybird.bridgemodules;

import android.webkit.WebView;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.hybird.annotation.BridgeModule;
import com.bralavan.chengxin.hybird.hybird.HybridContainer;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.BaseBridgeModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.PageModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareEntranceModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.UserModule;
import com.bralavan.chengxin.hybird.monitor.WebViewMonitor;
import com.bralavan.chengxin.hybird.monitor.WhiteScreenMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation and getDefaultModule both use MODULE_DEFAULT, so the registered name and the
 * reported default stay the same; change the constant, not either use.
 */
@BridgeModule(value = MacaroonBridgeModule.MODULE_DEFAULT)
public class MacaroonBridgeModule extends BaseBridgeModule {

    static final String MODULE_DEFAULT = "DidiBridgeAdapter";

    public MacaroonBridgeModule(BridgeContext delegate) {
        super(delegate);
    }

    /**
     * The two JavaScript names "getDeviceMarkInfo" and "getSystemInfo" both land in this override,
     * which answers through UserModule.getSystemInfo.
     */
    @ExportedMethod(
            names = {"getDeviceMarkInfo", "getSystemInfo"}
    )
    @Override
    public void getA3Token(JSONObject data, CallbackFunction callback) {
        require(UserModule.class).getSystemInfo(data, callback);
    }

    /**
     * The JavaScript call "getCountdownTimeStamp" is answered by UserModule.getNewUserTime, with
     * data and callback passed through unchanged.
     */
    @ExportedMethod(
            names = "getCountdownTimeStamp"
    )
    @Override
    public void getCountdownTimeStamp(JSONObject data, CallbackFunction callback) {
        require(UserModule.class).getNewUserTime(data, callback);
    }

    /**
     * This and the next three methods forward to ShareModule; for example, "launchWeChatMiniApp"
     * maps to launchWeixinApp.
     */
    @ExportedMethod(
            names = "launchWeChatMiniApp"
    )
    public void launchWeChatMiniApp(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).launchWeixinApp(data, callback);
    }

    @ExportedMethod(
            names = "shareWeixinAppmsg"
    )
    public void shareWeixinAppmsg(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).shareWeixinAppmsg(data, callback);
    }

    @ExportedMethod(
            names = "shareWeixinTimeline"
    )
    public void shareWeixinTimeline(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).shareWeixinTimeline(data, callback);
    }

    @ExportedMethod(
            names = "saveImage"
    )
    public void saveImage(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).saveImage(data, callback);
    }

    /**
     * The four entrance methods from here on forward to ShareEntranceModule under the same names.
     */
    @ExportedMethod(
            names = "initEntrance"
    )
    public void initEntrance(JSONObject data, CallbackFunction callback) {
        require(ShareEntranceModule.class).initEntrance(data, callback);
    }

    @ExportedMethod(
            names = "showEntrance"
    )
    public void showEntrance(JSONObject data, CallbackFunction callback) {
        require(ShareEntranceModule.class).showEntrance(data, callback);
    }

    @ExportedMethod(
            names = "invokeEntrance"
    )
    public void invokeEntrance(JSONObject data, CallbackFunction callback) {
        require(ShareEntranceModule.class).invokeEntrance(data, callback);
    }

    @ExportedMethod(
            names = "hideEntrance"
    )
    public void hideEntrance(JSONObject data, CallbackFunction callback) {
        // Unlike the other entrance calls, only the callback is forwarded and the data is dropped.
        require(ShareEntranceModule.class).hideEntrance(callback);
    }

    @ExportedMethod(
            names = "getChangeSkinStatus"
    )
    public void getChangeSkinStatus(JSONObject data, CallbackFunction callback) {
        require(PageModule.class).getChangeSkinStatus(data, callback);
    }

    @ExportedMethod(
            names = "cx_whiteScreenInvokeRouter"
    )
    public void whiteScreenInvokeRouter(JSONObject data, CallbackFunction callback) {
        // This early return, and the one below, end the call without using callback, so the page
        // gets no reply when there is no container or web view.
        HybridContainer hybridContainer = getHybridContainer();
        if (hybridContainer == null) {
            return;
        }
        FusionWebView fusionWebView = hybridContainer.getWebView();
        if (fusionWebView == null) {
            return;
        }
        // routerScheme stays null when data is null or has no "routerScheme" key. getString throws
        // JSONException for a missing key, which is printed, and invokeRouter still runs with
        // null.
        String routerScheme = null;
        if (data != null) {
            try {
                routerScheme = data.getString("routerScheme");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WhiteScreenMonitor.getInstance().invokeRouter(fusionWebView, routerScheme);
    }

    @ExportedMethod(
            names = "cx_whiteScreenMonitor"
    )
    public void whiteScreenMonitor(JSONObject data, CallbackFunction callback) {
        HybridContainer hybridContainer = getHybridContainer();
        if (hybridContainer == null) {
            return;
        }
        WebView webView = hybridContainer.getWebView();
        if (webView == null) {
            return;
        }
        // Monitoring starts with the view's current URL, and WebViewMonitor then watches the same
        // view. Like the router call, this method never invokes callback.
        WhiteScreenMonitor.getInstance().startMonitor(webView, webView.getUrl());
        WebViewMonitor.getInstance().watch(webView);
    }


    @Override
    public String getDefaultModule() {
        return MODULE_DEFAULT;
    }
}
