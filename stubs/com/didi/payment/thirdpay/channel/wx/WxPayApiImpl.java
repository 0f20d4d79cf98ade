package com.didi.payment.thirdpay.channel.wx;

import android.content.Context;

import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Stand-in for the third-pay module's WeChat implementation, handed on to the served WeChat SDK:
 * registration, install/support checks and the pay request go through IWXAPI; WeChat's answer
 * reaches the listener through notifyResult.
 */
public class WxPayApiImpl implements WxPayApi {
    private static WxPayResultListener sListener;
    private final Context context;
    private IWXAPI api;
    private String openId;

    public WxPayApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerApp(String appKey) {
        api = WXAPIFactory.createWXAPI(context, appKey, true);
        api.registerApp(appKey);
    }

    @Override
    public void unregisterApp() {
        if (api != null) {
            api.unregisterApp();
        }
        api = null;
    }

    @Override
    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public boolean isSupportPay() {
        return isInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }

    @Override
    public boolean isSupportSubscribe() {
        return isInstalled();
    }

    @Override
    public boolean isSupportFavorite() {
        return isInstalled();
    }

    @Override
    public boolean isSupportShare() {
        return isInstalled();
    }

    @Override
    public void setListener(WxPayResultListener listener) {
        sListener = listener;
    }

    @Override
    public void clearRegistration() {
        sListener = null;
    }

    @Override
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public void payWithParams(HashMap<String, Object> info) {
        PayReq req = new PayReq();
        req.appId = (String) info.get("appid");
        req.partnerId = (String) info.get("partnerid");
        req.prepayId = (String) info.get("prepayid");
        req.nonceStr = (String) info.get("noncestr");
        req.timeStamp = (String) info.get("timestamp");
        req.packageValue = (String) info.get("package");
        req.sign = (String) info.get("sign");
        if (api == null || !api.sendReq(req)) {
            notifyResult(req.appId, -5, "send failed");
        }
    }

    @Override
    public void pay(String appKey, String info) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appKey;
        req.path = info;
        if (api == null || !api.sendReq(req)) {
            notifyResult(appKey, -5, "send failed");
        }
    }

    @Override
    public void notifyResult(String appId, int errCode, String errStr) {
        WxResponse response = new WxResponse();
        response.errCode = errCode;
        response.errMsg = errStr;
        response.openId = openId;
        if (sListener != null) {
            sListener.onResult(response);
        }
    }
}
