/*
 * Exposes login, logout, payment, sharing and map opening to mini-program pages as bridge methods
 * of the Dimina container. Each handler except openLocation first reports the call name through
 * EventReporter, then hands the raw JSON parameters to one of four helper objects built once in
 * the constructor. Their ValueCallback2 result becomes a bridge reply: onAccept sends the map as a
 * success, and onReject sends it with a fixed Chinese failure message for that action.
 */
package com.bralavan.chengxin.ui.miniapp;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.util.CallbackUtils;
import com.didi.dimina.container.util.ValueCallback2;
import com.didi.dimina.webview.bridge.BridgeCallback;
import com.didi.dimina.webview.bridge.BridgeMethod;
import com.bralavan.chengxin.tinyapp.OpenLocationBridge;
import com.bralavan.chengxin.tinyapp.PaymentBridge;
import com.bralavan.chengxin.tinyapp.ShareBridge;
import com.bralavan.chengxin.tinyapp.TinyAppLoginManager;
import com.bralavan.chengxin.utils.EventReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 将原来的方法进行代理
 */
public class MyDiminaServiceModule extends BaseModule {
    /**
     * Helpers are created per module instance and reused for every call on it. The login and
     * payment helpers get the application from DiminaSdk.config, so that config must be set before
     * the module is built.
     */
    private final TinyAppLoginManager mLogin;
    private final PaymentBridge mPayment;
    private final ShareBridge mShare;
    private final OpenLocationBridge mMap;

    public MyDiminaServiceModule(DMMina dmMina) {
        super(dmMina);
        mLogin = new TinyAppLoginManager(DiminaSdk.config.application);
        mPayment = new PaymentBridge(DiminaSdk.config.application);
        mShare = new ShareBridge();
        mMap = new OpenLocationBridge();
    }

    /**
     * The annotation value is the name pages call. The reply reaches the page only through
     * callback, from whichever of onAccept or onReject the login manager invokes.
     */
    @BridgeMethod(value = "login")
    public void login(JSONObject param, final BridgeCallback callback) {
        // Tiny App 登陆调用埋点
        EventReporter.reportSagaBridgeInvoke("login");
        mLogin.startLogin(param, new ValueCallback2<Map<String, Object>>() {
            @Override
            public void onAccept(Map<String, Object> value) {
                CallbackUtils.sendResult(value, callback);
            }

            @Override
            public void onReject(Map<String, Object> value) {
                // The failure text means login failed and is sent along with the map from the
                // login manager.
                CallbackUtils.sendResult(value, "登陆失败", callback);
            }
        });
    }

    @BridgeMethod(value = "logout")
    public void logout(JSONObject param, final BridgeCallback callback) {
        // Tiny App 登出调用埋点
        EventReporter.reportSagaBridgeInvoke("logout");
        mLogin.logout(param, new ValueCallback2<Map<String, Object>>() {
            @Override
            public void onAccept(Map<String, Object> value) {
                CallbackUtils.sendResult(value, callback);
            }

            @Override
            public void onReject(Map<String, Object> value) {
                CallbackUtils.sendResult(value, "登出失败", callback);
            }
        });
    }

    @BridgeMethod(value = "requestPayment")
    public void requestPayment(JSONObject param, final BridgeCallback callback) {
        // Tiny App 支付调用埋点
        EventReporter.reportSagaBridgeInvoke("requestPayment");
        mPayment.pay(param, new ValueCallback2<Map<String, Object>>() {
            @Override
            public void onAccept(Map<String, Object> value) {
                CallbackUtils.sendResult(value, callback);
            }

            @Override
            public void onReject(Map<String, Object> value) {
                CallbackUtils.sendResult(value, "支付失败", callback);
            }
        });
    }

    @BridgeMethod(value = "customShare")
    public void customShare(JSONObject param, final BridgeCallback callback) {
        // Tiny App 分享调用埋点
        EventReporter.reportSagaBridgeInvoke("customShare");
        mShare.share(param, new ValueCallback2<Map<String, Object>>() {
            @Override
            public void onAccept(Map<String, Object> value) {
                CallbackUtils.sendResult(value, callback);
            }

            @Override
            public void onReject(Map<String, Object> value) {
                CallbackUtils.sendResult(value, "分享失败", callback);
            }
        });
    }

    /**
     * Unlike the other handlers, this one reports no event and passes no result callback to the
     * map bridge.
     */
    @BridgeMethod(value = "openLocation")
    public void openLocation(JSONObject param, final BridgeCallback callback) {
        mMap.openLocation(param, null);
    }
}
