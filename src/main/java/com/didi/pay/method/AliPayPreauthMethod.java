/*
 * Runs Alipay pre-authorization for the "preauth_string" parameter through the SDK's blocking
 * payV2 call on a worker thread. doPay validates the input, stores the callback, and starts the
 * worker, which calls payWithAlipaySdk. The status in the returned map becomes 0, 2, -1 or 1, and
 * notifyResult posts it to the main thread. Null params or a missing key are answered with 1
 * directly on the caller's thread.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.pay.util.MainHandler;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.util.Map;

public class AliPayPreauthMethod extends PayMethod2 { // 支付宝预授权

    private final String externalIntentAction = "com.garmetro.action.EXTERNAL_INTENT"; //获取支付宝结果
    private final String alipayPackage = "com.eg.android.AlipayGphone"; //支付宝包名
    private final String successCode = "9000";  //支付成功
    private final String cancelCode = "6001";   //支付取消
    private final String pendingCode = "8000";  //支付处理中
    private final String unknownCode = "6004";  //支付结果未知

    public AliPayPreauthMethod(int method, Context context) {
        super(method, context);
    }

    /**
     * Written by doPay before the worker starts. Because notifyResult reads the field only when
     * the posted runnable runs, a later doPay changes which callback receives a pending answer.
     */
    public PayCallback callback;

    @Override
    protected void doPay(Map<String, Object> params, PayCallback callback) {

        if (params == null){
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", "AliPayHZGPayMethod failed: invalid parameter");
            callback.onResult(1, null, null);
            return;
        }

        final ParamMap paramMap = new ParamMap(params);

        // Only the key's presence is checked; its value is handed to the SDK as it is.
        if (paramMap.has("preauth_string")) {

            this.callback = callback;

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    String preauth_string = paramMap.getString("preauth_string", "");
                    payWithAlipaySdk(preauth_string);
                }
            };

            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } else {
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", "AliPayHZGPayMethod failed: AliPayHZGPayMethod not support"); //无预授权参数
            callback.onResult(1, null, null);
        }

    }

    /**
     * Blocking SDK call, run on the worker thread started in doPay. Success (0), cancel (2),
     * pending or unknown (-1) and failure (1) all go through notifyResult and the main handler.
     */
    public void payWithAlipaySdk(String orderInfo) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask((Activity) context);
        // 调用支付接口，获取支付结果
        Map<String, String> payResult = alipay.payV2(orderInfo,true);
        // payV2 returns a map. Only "resultStatus" chooses the branch; "result" is used only for
        // logging.
        String resultInfo = payResult.get("result");
        String resultStatus = payResult.get("resultStatus");

        LogUtil.fi("AliPayMethod", "pay result: resultInfo:" + resultInfo+" resultStatus:"+resultStatus);
        // Example: a resultStatus of "6001" leads to notifyResult(2). A missing status is null and
        // ends in the failure branch with 1.
        if (TextUtils.equals(resultStatus, successCode)) {
            notifyResult(0);
        } else if (TextUtils.equals(resultStatus, cancelCode)) {
            //处理取消的回调
            if (callback != null) {
                notifyResult(2);
            }
        } else if (TextUtils.equals(resultStatus, pendingCode) || TextUtils.equals(resultStatus, unknownCode)) {
            //处理未知类Code回调
            if(callback != null) {
                notifyResult(-1);  //处理中|未知状态这里通知为unknow
            }
        } else {
            //处理失败的回调
            if(callback != null) {
                notifyResult(1);
            }
        }
    }

    /**
     * Posts to the main thread because payWithAlipaySdk runs on the worker thread.
     */
    private void notifyResult(int resultCode) {
        if (callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AliPayPreauthMethod.this.callback.onResult(resultCode, null, null);
                }
            });
        }
    }

}
