/*
 * Pays through the WeChat app via the WxPayApi from PayApiFactory. doPay stores the callback,
 * copies the request's fields into WxPayParams, checks that WeChat can pay, and hands a rebuilt
 * map to payWithParams. The result comes back through wxPayListener, which logs it, reports
 * tracking and posts a mapped code to the main thread through notifyResult. The callback field is
 * shared between doPay and the listener, so a later doPay replaces the receiver of a pending
 * result.
 */
package com.didi.pay.method;

import android.content.Context;

import com.didi.pay.model.WxPayParams;
import com.didi.pay.util.MainHandler;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;

import java.util.HashMap;
import java.util.Map;

public class WeChatAppPayMethod extends PayMethod2 {
    private WxPayApi wxPayManager;
    public PayCallback callback;
    private WxPayResultListener wxPayListener = new WxPayResultListener() {
        @Override
        public void onResult(WxResponse response) {
            PayLog.logInfo("HummerPay", "PayMethod", "WXPayResult, errCode: " + response.errCode + ", errStr:" + response.errMsg);
            TrackerHolder.getInstance().page("hummer_pay").module("PayMethod").event("onPayResult").param("channel", "WXPay").param("code", response.errCode).param("msg", response.errMsg).param("transaction", response.transaction).param("openId", response.openId).report();
            // errCode 0 maps to 0, -2 to 2, -5 to 8, and anything else to 1. errMsg is passed as
            // the message.
            if(response.errCode == 0) {
                WeChatAppPayMethod.this.notifyResult(0, response.errMsg);
            } else if(response.errCode == -2) {
                WeChatAppPayMethod.this.notifyResult(2, response.errMsg);
            } else if(response.errCode == -5) {
                WeChatAppPayMethod.this.notifyResult(8, response.errMsg);
            } else {
                WeChatAppPayMethod.this.notifyResult(1, response.errMsg);
            }

        }
    };

    public WeChatAppPayMethod(int type, Context context) {
        super(type, context);
        this.wxPayManager = PayApiFactory.createWxApi(context);
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {
        this.callback = callback;
        if(data != null) {
            WxPayParams params = new WxPayParams();
            // Keys are read in lower case, as they arrive. A missing key leaves the field null,
            // and each value must be a String for the cast to succeed.
            params.appId = (String)data.get("appid");
            params.partnerId = (String)data.get("partnerid");
            params.prepayId = (String)data.get("prepayid");
            params.nonceStr = (String)data.get("noncestr");
            params.sign = (String)data.get("sign");
            params.timestamp = (String)data.get("timestamp");
            params.packageValue = (String)data.get("package");
            if(this.isWxPayAvailable(params.appId)) {
                this.wxPayManager.setListener(this.wxPayListener);
                HashMap<String, Object> objs = this.buildParams(params);
                this.wxPayManager.payWithParams(objs);
            } else {
                // An unavailable channel reports 8 without ever attaching the listener.
                PayLog.logInfo("HummerPay", "PayMethod", "WXPay failed: channel " + params.appId + " not support");
                this.notifyResult(8, "");
            }
        } else {
            PayLog.logInfo("HummerPay", "PayMethod", "WXPay failed: invalid parameter");
            this.notifyResult(1, "");
        }

    }

    /**
     * Builds the map under the same keys the request used, plus businessType "1", which the
     * request cannot override.
     */
    private HashMap<String, Object> buildParams(WxPayParams params) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appid", params.appId);
        map.put("partnerid", params.partnerId);
        map.put("prepayid", params.prepayId);
        map.put("noncestr", params.nonceStr);
        map.put("timestamp", params.timestamp);
        map.put("package", params.packageValue);
        map.put("sign", params.sign);
        map.put("businessType", "1");
        return map;
    }

    /**
     * Registers the app id first. Channel 173 requires pay support, while every other type only
     * requires WeChat to be installed.
     */
    private boolean isWxPayAvailable(String appId) {
        this.wxPayManager.registerApp(appId);
        return this.type == 173?this.wxPayManager.isSupportPay():this.wxPayManager.isInstalled();
    }

    /**
     * Does nothing while no callback is stored. Otherwise the result reaches the callback on the
     * main thread with a null data map.
     */
    public void notifyResult(final int code, final String message) {
        if(this.callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WeChatAppPayMethod.this.callback.onResult(code, message, null);
                }
            });
        }

    }
}
