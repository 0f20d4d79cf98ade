/*
 * Pays through the QQ wallet app. doPay stores the callback, maps the request fields into a PayApi
 * request, checks that mobile QQ is installed and supports pay, and sends the request. The outcome
 * arrives later through qqPayListener, which logs it, reports a tracking event and posts the
 * mapped code to the main thread. The stored callback is shared between doPay and the listener, so
 * a second doPay on the same instance replaces the receiver of any pending result.
 */
package com.didi.pay.method;

import android.content.Context;

import com.didi.pay.model.VisaSignParam2;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.thirdpay.channel.qq.QQPayResult;
import com.didi.payment.thirdpay.contract.PayApiFactory;
import com.didi.payment.thirdpay.contract.QQPayApi;
import com.didi.payment.thirdpay.contract.QQPayResultListener;
import com.didi.pay.util.MainHandler;
import com.didi.sdk.util.StringUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;

public class QQPayMethod2 extends PayMethod2 {
    private final String callbackScheme = "qwalletpay";
    private QQPayApi qqPayManager;
    private QQPayResultListener qqPayListener;
    /**
     * Static, so serial numbers keep increasing across all instances in the process, starting at
     * 1.
     */
    private static int requestSeq = 1;
    public PayCallback callback;

    public QQPayMethod2(int type, Context context) {
        super(type, context);
        this.qqPayListener = new QQPayResultListener() {
            @Override
            public void onResult(QQPayResult result) {
                PayLog.logInfo("HummerPay", "PayMethod", "QQPayResult, errCode: " + result.errCode + ", errStr:" + result.errMsg);
                TrackerHolder.getInstance().page("hummer_pay").module("PayMethod").event("onPayResult").param("channel", "QQPay").param("code", result.errCode).param("msg", result.errMsg).report();
                // errCode 0 maps to 0, -1 to 2, and any other code to 1. The error message is
                // passed on in each case.
                if(result.errCode == 0) {
                    QQPayMethod2.this.notifyResult(0, result.errMsg);
                } else if(result.errCode == -1) {
                    QQPayMethod2.this.notifyResult(2, result.errMsg);
                } else {
                    QQPayMethod2.this.notifyResult(1, result.errMsg);
                }

            }
        };
        this.qqPayManager = PayApiFactory.createQQApi(context);
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {
        this.callback = callback;
        if(data != null) {
            // The request fields are held in VisaSignParam2: appId in terminalId, bargainorId in
            // channelId, tokenId in bindType, nonce in oid and sig in bid.
            VisaSignParam2 payParams = new VisaSignParam2();
            payParams.terminalId = (String)data.get("appId");
            payParams.channelId = (String)data.get("bargainorId");
            payParams.bindType = (String)data.get("tokenId");
            payParams.oid = (String)data.get("nonce");
            payParams.bid = (String)data.get("sig");
            if(this.isQQPayAvailable(payParams.terminalId)) {
                // The listener is attached only on this path. Unavailable-app and bad-data results
                // go straight to notifyResult instead.
                this.qqPayManager.setListener(this.qqPayListener);
                PayApi api = new PayApi();
                if(!StringUtils.isEmpty(payParams.terminalId)) {
                    api.appId = payParams.terminalId;
                }

                // Post-increment: the first request sends serial "1" and moves the counter to 2.
                api.serialNumber = "" + requestSeq++;
                // With an empty appId, PayApi keeps its own appId value. The scheme is the fixed
                // prefix followed by that appId.
                api.callbackScheme = "qwalletpay" + api.appId;
                api.pubAcc = "";
                api.pubAccHint = "";
                api.nonce = payParams.oid;
                api.tokenId = payParams.bindType;
                api.bargainorId = payParams.channelId;
                api.sig = payParams.bid;
                api.sigType = "HMAC-SHA1";
                api.timeStamp = System.currentTimeMillis() / 1000L;
                // If checkParams fails, nothing is sent and a failure is reported.
                if(api.checkParams()) {
                    IOpenApi openApi = OpenApiFactory.getInstance(this.context, api.appId);
                    openApi.execApi(api);
                } else {
                    this.notifyResult(1, "");
                }
            } else {
                // Code 8 reports that mobile QQ is missing or lacks pay support.
                this.notifyResult(8, "");
            }
        } else {
            this.notifyResult(1, "");
        }

    }

    /**
     * Registers the app id with the pay manager before asking mobile QQ. Both installation and pay
     * support must hold.
     */
    private boolean isQQPayAvailable(String appId) {
        this.qqPayManager.registerApp(appId);
        IOpenApi openApi = OpenApiFactory.getInstance(this.context, appId);
        boolean installed = openApi.isMobileQQInstalled();
        boolean supportPay = openApi.isMobileQQSupportApi("pay");
        return installed && supportPay;
    }

    /**
     * Does nothing while no callback is stored. Otherwise it posts to the main thread, and the
     * data map is always null.
     */
    public void notifyResult(final int code, final String message) {
        if(this.callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    QQPayMethod2.this.callback.onResult(code, message, null);
                }
            });
        }

    }
}
