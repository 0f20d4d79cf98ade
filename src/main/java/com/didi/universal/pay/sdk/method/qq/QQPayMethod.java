/*
 * Launches a QQ wallet payment for the qqParams of a PrepayInfo and reports the outcome.
 * checkPaySupport stores mAppId, registers it with mQQPayHelper and asks the QQ OpenApi whether QQ
 * is installed and supports "pay". dopay sets qqCallback on the helper, fills a PayApi request and
 * hands it to the OpenApi. The listener later turns the result code into mCallBack calls and a
 * posted ThirdPayResult, and removeListener clears the listener and unregisters the app.
 */
package com.didi.universal.pay.sdk.method.qq;

import android.content.Context;

import com.didi.payment.thirdpay.contract.QQPayApi;
import com.didi.payment.thirdpay.contract.QQPayResultListener;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.channel.qq.QQPayResult;
import com.didi.sdk.util.StringUtils;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.QQPayModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QQPayMethod<T extends PrepayInfo> extends PayMethod {

    /**
     * 调起支付的流水号
     */
    private static int sPaySerial = 1;

    /**
     * Created once per instance from the context. It receives the app registration in
     * checkQQPaySupport and the result listener in dopay, and both are undone in removeListener.
     */
    private QQPayApi mQQPayHelper;

    public QQPayMethod(Context context) {
        super(context);
        mQQPayHelper = PayApiFactory.createQQApi(context);
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return t != null && ((PrepayInfo) t).qqParams != null;
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        PrepayInfo prepayInfo = (PrepayInfo) t;
        QQPayModel payParams = prepayInfo.qqParams;
        // Assumes t is a PrepayInfo with non-null qqParams, as checkDataValid verifies; with null
        // qqParams this line throws.
        return checkQQPaySupport(mContext, payParams.appId);
    }

    private boolean checkQQPaySupport(Context context, String appId) {
        mAppId = appId;
        mQQPayHelper.registerApp(mAppId);
        IOpenApi openApi = getOpenApi(context, appId);
        boolean isAppInstall = openApi.isMobileQQInstalled();
        boolean isPaySupported = openApi.isMobileQQSupportApi("pay");
        // Both checks must pass. If either fails, NOT_SUPPORT is posted before false is returned.
        if (isAppInstall && isPaySupported) {
            return true;
        } else {
            postPayResult(ThirdPayResult.NOT_SUPPORT);
            return false;
        }
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        // The listener is set before the request is launched, so a result returned by QQ reaches
        // qqCallback.
        addQQCallback();
        QQPayModel payParams = prepayInfo.qqParams;
        String tokenId = payParams.tokenId;
        String bargainorId = payParams.bargainorId;
        String sign = payParams.sign;
        String nonce = payParams.nonce;
        PayApi qqPayApi = new PayApi();
        // An empty appId leaves qqPayApi.appId as PayApi has it. The callback scheme below is
        // built from whichever appId ends up set.
        if (!StringUtils.isEmpty(payParams.appId)) {
            qqPayApi.appId = payParams.appId;
        }
        qqPayApi.serialNumber = ""
                + (sPaySerial++);
        qqPayApi.callbackScheme = "qwalletpay" + qqPayApi.appId;
        qqPayApi.pubAcc = "";
        qqPayApi.pubAccHint = "";
        qqPayApi.nonce = nonce;
        qqPayApi.tokenId = tokenId;
        qqPayApi.bargainorId = bargainorId;
        qqPayApi.sig = sign;
        qqPayApi.sigType = "HMAC-SHA1";
        // Seconds since the epoch, so 1700000000123 ms becomes 1700000000.
        qqPayApi.timeStamp = System.currentTimeMillis() / 1000;
        // When checkParams fails nothing is launched and a failure is posted.
        if (qqPayApi.checkParams()) {
            IOpenApi openApi = getOpenApi(mContext, qqPayApi.appId);
            openApi.execApi(qqPayApi);
        } else {
            if (mCallBack != null) {
                mCallBack.onError(5, "");
            }
            postPayResult(ThirdPayResult.PAY_FAIL);
        }


    }

    /**
     * 获取OpenApi
     */
    private IOpenApi getOpenApi(Context context, String appId) {
        return OpenApiFactory.getInstance(context, appId);
    }

    private QQPayResultListener qqCallback = new QQPayResultListener() {
        @Override
        public void onResult(QQPayResult qqPayResult) {
            // errCode 0 gives onSuccess, -1 gives error code 1, and any other value gives error
            // code 5. The result is posted in every branch, even when mCallBack is null.
            if (qqPayResult.errCode == 0) {
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
                postPayResult(ThirdPayResult.PAY_SUCCESS);
            } else if (qqPayResult.errCode == -1) {
                if (mCallBack != null) {
                    mCallBack.onError(1, qqPayResult.errMsg);
                }
                postPayResult(ThirdPayResult.PAY_FAIL);
            } else {
                if (mCallBack != null) {
                    mCallBack.onError(5, qqPayResult.errMsg);
                }
                postPayResult(ThirdPayResult.PAY_FAIL);
            }
        }
    };

    private void addQQCallback() {
        mQQPayHelper.setListener(qqCallback);
    }

    @Override
    public int getChannelID() {
        return 132;
    }

    @Override
    public void removeListener() {
        // The base cleanup runs first. Then the QQ listener is cleared and the app is
        // unregistered, which undoes dopay and checkQQPaySupport.
        super.removeListener();
        mQQPayHelper.clearListener();
        mQQPayHelper.unregisterApp();
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
