/*
 * Exposes native abilities to H5 pages through the JS bridge under the module name
 * DidiBridgeAdapter. Most exported methods forward the JSON arguments and callback unchanged to
 * UserModule, ShareModule or ShareEntranceModule, obtained through require(). Those modules then
 * answer the H5 caller. The two cx_ white-screen methods work differently. They look up the
 * hosting container's web view and feed the white-screen and load-time monitors, and they never
 * answer the callback.
 */
package com.bralavan.chengxin.framework.bridgemodules;

import android.webkit.WebView;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.hybird.hybird.HybridWebCallback;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.BaseBridgeModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareEntranceModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.UserModule;
import com.bralavan.chengxin.hybird.monitor.WebLoadTimeMonitor;
import com.bralavan.chengxin.hybird.monitor.WhiteScreenPageMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 墨镜版本对象
 * <p>
 * 给H5提供一些通过jsbrige调用原生能力的方法
 */
@HybridPage(pageName = "DidiBridgeAdapter")
public class MacaroonBridgeModule extends BaseBridgeModule {

    public MacaroonBridgeModule(BridgeContext container) {
        super(container);
    }

    @Override
    public String getDefaultModule() {
        // Matches the @HybridPage pageName above, so the page name and the default module name
        // stay the same string.
        return "DidiBridgeAdapter";
    }
    /**
     * 获取A3Token
     */
    @Override
    @ExportedMethod(names = {"getDeviceMarkInfo", "getSystemInfo"})
    public void getA3Token(JSONObject data, CallbackFunction callback) {
        // Both exported names, getDeviceMarkInfo and getSystemInfo, reach this method, and both
        // are answered with UserModule's system info.
        require(UserModule.class).getSystemInfo(data, callback);
    }

    /**
     * 获取倒计时能力
     */
    @Override
    @ExportedMethod(names = "getCountdownTimeStamp")
    public void getCountdownTimeStamp(JSONObject data, CallbackFunction callback) {
        // The countdown value comes from UserModule.getNewUserTime; this method adds nothing to
        // the data or the callback.
        require(UserModule.class).getNewUserTime(data, callback);
    }

    /**
     * 拉起微信小程序能力
     */
    @ExportedMethod(names = "launchWeChatMiniApp")
    public void launchWeChatMiniApp(JSONObject data, CallbackFunction callback) {
        // Each share method hands data and callback as they are to the ShareModule instance from
        // require(), which replies to the H5 caller.
        require(ShareModule.class).launchWeixinApp(data, callback);
    }

    /**
     * 分享给微信好友/群
     */
    @ExportedMethod(names = "shareWeixinAppmsg")
    public void shareWeixinAppmsg(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).shareWeixinAppmsg(data, callback);
    }

    /**
     * 分享给微信朋友圈
     */
    @ExportedMethod(names = "shareWeixinTimeline")
    public void shareWeixinTimeline(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).shareWeixinTimeline(data, callback);
    }

    /**
     * 保存图片
     */
    @ExportedMethod(names = "saveImage")
    public void saveImage(JSONObject data, CallbackFunction callback) {
        require(ShareModule.class).saveImage(data, callback);
    }

    /**
     * 初始化分享入口
     */
    @ExportedMethod(names = "initEntrance")
    public void initEntrance(JSONObject data, CallbackFunction callback) {
        // The entrance calls (init, show, invoke, hide) all go to ShareEntranceModule; no call
        // order is checked in this class.
        require(ShareEntranceModule.class).initEntrance(data, callback);
    }

    /**
     * 展示分享入口
     */
    @ExportedMethod(names = "showEntrance")
    public void showEntrance(JSONObject data, CallbackFunction callback) {
        require(ShareEntranceModule.class).showEntrance(data, callback);
    }

    /**
     * 呼出分享入口
     */
    @ExportedMethod(names = "invokeEntrance")
    public void invokeEntrance(JSONObject data, CallbackFunction callback) {
        require(ShareEntranceModule.class).invokeEntrance(data, callback);
    }

    /**
     * 隐藏分享入口
     */
    @ExportedMethod(names = "hideEntrance")
    public void hideEntrance(JSONObject data, CallbackFunction callback) {
        // Unlike the other entrance calls, hide drops the data argument and passes only the
        // callback.
        require(ShareEntranceModule.class).hideEntrance(callback);
    }

    /**
     * 更新白屏检测的路由：传入routerScheme
     */
    @ExportedMethod(names = "cx_whiteScreenInvokeRouter")
    public void whiteScreenInvokeRouter(JSONObject data, CallbackFunction callback) {
        // Without a container or web view the call returns quietly, and the callback is never
        // invoked.
        HybridWebCallback hybridWebCallback = getHybridContainer();
        if (hybridWebCallback == null) {
            return;
        }
        FusionWebView webView = hybridWebCallback.getWebView();
        if (webView == null) {
            return;
        }
        String mScheme = null;
        try {
            if (data != null) {
                // getString throws JSONException when routerScheme is missing. The exception is
                // caught, so the monitor receives a null scheme, the same as when data is null.
                mScheme = data.getString("routerScheme");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is not answered on this path either.
        WhiteScreenPageMonitor.getInstance().onPageChange(webView, mScheme);
    }

    /**
     * 通知白屏检测，并上报页面加载耗时
     */
    @ExportedMethod(names = "cx_whiteScreenMonitor")
    public void whiteScreenMonitor(JSONObject data, CallbackFunction callback) {
        HybridWebCallback hybridWebCallback = getHybridContainer();
        if (hybridWebCallback == null) {
            return;
        }
        WebView webView = hybridWebCallback.getWebView();
        if (webView == null) {
            return;
        }

        // The web view's current URL goes to the white-screen monitor first, then the load time is
        // reported for the same view; the callback is unused.
        WhiteScreenPageMonitor.getInstance().onWakeFromWeb(webView, webView.getUrl());
        WebLoadTimeMonitor.getInstance().reportResumeLoad(webView);
    }


}
