/*
 * Pays through a WeChat mini program by calling WxPayApi.pay with a business type and a query
 * string. doPay stores the callback, reads the mini program fields, checks WeChat availability,
 * and builds the query from six URL-encoded fields in a fixed order. Results return through
 * wxPayListener, which maps the codes and posts them to the main thread via notifyResult. The
 * stored callback is shared state, so a later doPay replaces the receiver of a pending result.
 */
package com.didi.pay.method;

import android.content.Context;
import android.text.TextUtils;

import com.didi.pay.model.WxPayParams;
import com.didi.pay.util.MainHandler;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class WeChatMiniPayMethod extends PayMethod2 {
    private WxPayApi wxPayManager;
    public PayCallback callback;
    private WxPayResultListener wxPayListener = new WxPayResultListener() {
        @Override
        public void onResult(WxResponse response) {
            PayLog.logInfo("HummerPay", "PayMethod", "WXPayResult, errCode: " + response.errCode + ", errStr:" + response.errMsg);
            TrackerHolder.getInstance().page("hummer_pay").module("PayMethod").event("onPayResult").param("channel", "WXPay").param("code", response.errCode).param("msg", response.errMsg).param("transaction", response.transaction).param("openId", response.openId).report();
            // errCode 0 gives 0, -2 gives 2, -5 gives 8, and any other value gives 1. errMsg is
            // passed as the message.
            if(response.errCode == 0) {
                WeChatMiniPayMethod.this.notifyResult(0, response.errMsg);
            } else if(response.errCode == -2) {
                WeChatMiniPayMethod.this.notifyResult(2, response.errMsg);
            } else if(response.errCode == -5) {
                WeChatMiniPayMethod.this.notifyResult(8, response.errMsg);
            } else {
                WeChatMiniPayMethod.this.notifyResult(1, response.errMsg);
            }

        }
    };

    public WeChatMiniPayMethod(int type, Context context) {
        super(type, context);
        this.wxPayManager = PayApiFactory.createWxApi(context);
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {
        this.callback = callback;
        if(data != null) {
            WxPayParams params = new WxPayParams();
            params.appId = (String)data.get("appid");
            // Unlike the app flow, these keys use underscores, and miniprogram_businesstype is
            // read for the pay call itself.
            params.mchId = (String)data.get("mch_id");
            params.timestamp = (String)data.get("timestamp");
            params.nonceStr = (String)data.get("nonce_str");
            params.signType = (String)data.get("sign_type");
            params.packageValue = (String)data.get("package");
            params.sign = (String)data.get("sign");
            params.miniProgramBusinessType = (String)data.get("miniprogram_businesstype");
            if(this.isWxMiniAvailable(params.appId)) {
                this.wxPayManager.setListener(this.wxPayListener);
                // The order is fixed: mch_id, package, timestamp, nonce_str, sign_type, sign.
                // Empty values become empty parameters, so a null sign_type yields
                // "sign_type=&sign=…". appId is not included in the query.
                String query = "mch_id=" + this.urlEncode(params.mchId) + "&package=" + this.urlEncode(params.packageValue) + "&timestamp=" + this.urlEncode(params.timestamp) + "&nonce_str=" + this.urlEncode(params.nonceStr) + "&sign_type=" + this.urlEncode(params.signType) + "&sign=" + this.urlEncode(params.sign);
                // The business type is passed separately from the query and may be null.
                this.wxPayManager.pay(params.miniProgramBusinessType, query);
            } else {
                PayLog.logInfo("HummerPay", "PayMethod", "WXPay failed: channel " + params.appId + " not support");
                this.notifyResult(8, "");
            }
        } else {
            PayLog.logInfo("HummerPay", "PayMethod", "WXPay failed: invalid parameter");
            this.notifyResult(1, "");
        }

    }

    /**
     * Returns "" for null or empty input. Otherwise it turns the value into default-charset bytes,
     * reads them back as UTF-8 and URL-encodes the result, so "a b&c" becomes "a+b%26c". On
     * UnsupportedEncodingException the raw value is returned.
     */
    private String urlEncode(String value) {
        String encoded = "";
        if(TextUtils.isEmpty(value)) {
            return encoded;
        } else {
            try {
                encoded = URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encoded = value;
            }

            return encoded;
        }
    }

    /**
     * Registers the app id, then type 173 requires pay support and any other type only requires
     * installation.
     */
    private boolean isWxMiniAvailable(String appId) {
        this.wxPayManager.registerApp(appId);
        return this.type == 173?this.wxPayManager.isSupportPay():this.wxPayManager.isInstalled();
    }

    /**
     * With no stored callback the result is dropped. Otherwise it is posted to the main thread
     * with null data.
     */
    public void notifyResult(final int code, final String message) {
        if(this.callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WeChatMiniPayMethod.this.callback.onResult(code, message, null);
                }
            });
        }

    }
}
