/*
 * Starts a WeChat payment from the wxscore_params of a PrepayInfo, passing the signed order fields
 * as one URL-encoded query string. checkPaySupport stores the appid as mAppId, registers it on
 * mPayHelper and posts NOT_SUPPORT when the helper reports no pay support. dopay sets wxCallback
 * as the helper's listener before calling pay. The listener turns the WeChat error code into
 * mCallBack calls and a posted ThirdPayResult, and removeListener clears the helper's registration
 * and unregisters the app before the base cleanup.
 */
package com.didi.universal.pay.sdk.method.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.thirdpay.contract.WxPayApi;
import com.didi.payment.thirdpay.contract.WxPayResultListener;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.channel.wx.WxResponse;
import com.didi.universal.pay.sdk.R;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.WxscoreParams;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WXZFFPayMethod<T extends PrepayInfo> extends PayMethod {

    private WxPayApi mPayHelper;

    /**
     * The channel id given to the constructor, returned unchanged by getChannelID.
     */
    private int mChannelType;

    public WXZFFPayMethod(Context context, int channelType) {
        super(context);
        mPayHelper = PayApiFactory.createWxApi(context);
        mChannelType = channelType;
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        // This checks wxscore_params, which checkPaySupport and dopay read.
        return t != null && ((PrepayInfo) t).wxscore_params != null;
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        LogUtil.fi("WXPayMethod", "checkPaySupport");
        PrepayInfo prepayInfo = (PrepayInfo) t;
        try {
            // A null wxscore_params throws here. Any exception from the params or the helper is
            // printed and then rethrown, so the caller still sees it.
            mAppId = prepayInfo.wxscore_params.appid;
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
        // The listener is set before pay is called, so the response from WeChat reaches
        // wxCallback.
        addWeixinCallback();
        WxscoreParams wxscoreParams = prepayInfo.wxscore_params;
        StringBuilder sb = new StringBuilder();
        // Fields are joined in a fixed order as key=value pairs separated by "&", with each value
        // passed through encode. A nonce_str of "a b" appears as nonce_str=a+b, and an empty field
        // still yields its key with an empty value.
        sb.append("mch_id=").append(encode(wxscoreParams.mch_id)).append("&")
                .append("package=").append(encode(wxscoreParams.mMackage)).append("&")
                .append("timestamp=").append(encode(wxscoreParams.timestamp)).append("&")
                .append("nonce_str=").append(encode(wxscoreParams.nonce_str)).append("&")
                .append("sign_type=").append(encode(wxscoreParams.sign_type)).append("&")
                .append("sign=").append(encode(wxscoreParams.sign));

        mPayHelper.pay(wxscoreParams.miniprogram_businesstype, sb.toString());
    }

    /**
     * Null or empty input gives "". Otherwise the result is the UTF-8 URL encoding, so "a b&c"
     * becomes "a+b%26c". If the encoding is reported unsupported, the raw text is returned.
     */
    private String encode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            return URLEncoder.encode(new String(source.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return source;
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
            // ERR_OK gives onSuccess and posts PAY_SUCCESS even without mCallBack. Any other code
            // maps ERR_USER_CANCEL to error code 1 with PAY_CANCEL, and everything else to 5 with
            // PAY_FAIL. That mapping and its posted result happen only when mCallBack is set.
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
                    // When errMsg is empty, onError receives the
                    // universal_guaranty_err_loop_timeout string resource instead of an empty
                    // message.
                    if(TextUtils.isEmpty(wxResponse.errMsg)){
                        mCallBack.onError(code, mContext.getResources().getString(R.string.universal_guaranty_err_loop_timeout));
                    }else{
                        mCallBack.onError(code, wxResponse.errMsg);
                    }
                    LogUtil.fi("WXPayMethod", "onError code:  " + wxResponse.errCode + ", errStr: " + wxResponse.errMsg);
                }
            }
        }
    };

    @Override
    public void removeListener() {
        // Clears the registration and app made in checkPaySupport before the base cleanup runs.
        mPayHelper.clearRegistration();
        mPayHelper.unregisterApp();
        super.removeListener();
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
