/*
 * Starts a WeChat app payment from the weixinParams of a PrepayInfo. checkPaySupport registers
 * weixinParams.appId on mPayHelper and posts NOT_SUPPORT when the helper reports pay unsupported.
 * dopay sets wxCallback as the listener, then converts the params into a key map for
 * payWithParams. The listener reports the WeChat result through mCallBack and postPayResult, and
 * removeListener clears the registration and unregisters before the base cleanup.
 */
package com.didi.universal.pay.sdk.method.weixin;

import android.content.Context;

import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.WeixinPayModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.util.HashMap;

public class WeixinPayMethod<T extends PrepayInfo> extends PayMethod {

    private WxPayApi mPayHelper;

    /**
     * The channel id from the constructor, returned by getChannelID.
     */
    private int mChannelType;

    public WeixinPayMethod(Context context, int channelType) {
        super(context);
        mPayHelper = PayApiFactory.createWxApi(context);
        mChannelType = channelType;
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return t != null && ((PrepayInfo) t).weixinParams != null;
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        LogUtil.fi("WXPayMethod", "checkPaySupport");
        PrepayInfo prepayInfo = (PrepayInfo) t;
        try {
            // Relies on checkDataValid having passed, since a null weixinParams throws here. Any
            // exception is printed and rethrown.
            mAppId = prepayInfo.weixinParams.appId;
            mPayHelper.registerApp(mAppId);
            LogUtil.fi("WXPayMethod", "mPayHelper.isSupportPay() = " + mPayHelper.isSupportPay());
            boolean yesOrNo = mPayHelper.isSupportPay();
            if (!yesOrNo) {
                postPayResult(ThirdPayResult.NOT_SUPPORT);
            }
            return yesOrNo;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        // Setting the listener first ensures the response from WeChat reaches wxCallback.
        addWeixinCallback();
        WeixinPayModel payParams = prepayInfo.weixinParams;
        LogUtil.fi("WXPayMethod", "dopay by WX");
        mPayHelper.payWithParams(translatePayparam(payParams));

    }

    private HashMap<String, Object> translatePayparam(WeixinPayModel params) {
        // Copies each model field under a fixed lowercase key, plus a constant businessType of
        // "1". Null fields are stored as null values, which HashMap allows.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("appid", params.appId);
        hashMap.put("partnerid", params.partnerId);
        hashMap.put("prepayid", params.prepayId);
        hashMap.put("noncestr", params.nonceStr);
        hashMap.put("timestamp", params.timestamp);
        hashMap.put("package", params.packageName);
        hashMap.put("sign", params.sign);
        hashMap.put("businessType", "1");
        return hashMap;
    }

    @Override
    public int getChannelID() {
        return mChannelType;
    }

    private void addWeixinCallback() {
        mPayHelper.setListener(wxCallback);
    }

    private WxPayResultListener wxCallback = new WxPayResultListener() {
        @Override
        public void onResult(WxResponse wxResponse) {
            // ERR_OK gives onSuccess and always posts PAY_SUCCESS. ERR_USER_CANCEL gives error
            // code 1 and PAY_CANCEL, and other codes give 5 and PAY_FAIL. The failure branch posts
            // its result only when mCallBack is set and passes errMsg through as received, empty
            // or not.
            if (wxResponse.errCode == com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK) {
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                    LogUtil.fi("WXPayMethod", "onComplete()");
                }
                postPayResult(ThirdPayResult.PAY_SUCCESS);
            } else {
                if (mCallBack != null) {
                    int code;
                    if (wxResponse.errCode == com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL) {
                        code = 1;
                        postPayResult(ThirdPayResult.PAY_CANCEL);
                    } else {
                        code = 5;
                        postPayResult(ThirdPayResult.PAY_FAIL);
                    }
                    mCallBack.onError(code, wxResponse.errMsg);
                    LogUtil.fi("WXPayMethod", "onError code:  " + wxResponse.errCode + ", errStr: " + wxResponse.errMsg);
                }
            }
        }
    };

    @Override
    public void removeListener() {
        // Unregistering the helper before the base cleanup undoes the registration from
        // checkPaySupport and the listener from dopay.
        mPayHelper.clearRegistration();
        mPayHelper.unregisterApp();
        super.removeListener();
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
