/*
 * Pays with Alipay using the "pay_string" parameter and chooses one of two paths on a worker
 * thread. A string that starts with startAppScheme is opened as a deep link, and a local broadcast
 * answers it. Any other string is treated as order info for the SDK's blocking PayTask.pay; its
 * status is tracked and then mapped to cashier codes. Both paths keep the PayCallback in a field
 * and report through notifyResult, which posts to the main thread: 0 success, 2 cancel, -1 pending
 * or unknown, 1 failure.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.didi.pay.model.AliPayResult;
import com.didi.pay.util.MainHandler;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;

import java.util.Map;

public class AliPayMethod2 extends PayMethod2 {

    public AliPayMethod2(int method, Context context) {
        super(method, context);
    }

    @Override
    protected void doPay(Map<String, Object> params, PayCallback callback) {
        final ParamMap paramMap = new ParamMap(params);

        // When the key is missing, the callback gets 1 at once and no thread is started.
        if (paramMap.has("pay_string")) {
            final String payString = paramMap.getString("pay_string", "");

            this.callback = callback;

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    if (payString.startsWith(startAppScheme)) {
                        launchScheme(payString);
                    } else {
                        // 构造PayTask 对象
                        handlePayResult(payString);
                    }
                }
            };
            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            callback.onResult(1,null, null);
        }
    }

    /**
     * 通过deeplink方式拉起支付宝
     */
    public void launchScheme(String scheme) {

        try {
            IntentFilter filter = new IntentFilter(externalIntentAction);
            LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);

            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(1); //注意，这里是Error
        }

    }

    /**
     * Runs on the worker thread because PayTask.pay blocks until Alipay returns. The cast requires
     * context to be an Activity; any other Context throws ClassCastException on the worker thread.
     */
    public void handlePayResult(String orderInfo) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask((Activity) context);
        // 调用支付接口，获取支付结果
        String raw = alipay.pay(orderInfo, true);
        PayLog.logInfo("HummerPay", "AliPayMethod", "AliPayResult, raw: " + raw);
        // The fields read from AliPayResult feed both the tracking event and the status mapping
        // below.
        AliPayResult result = new AliPayResult(raw);

        String resultInfo = result.resultInfo;
        String resultStatus = result.resultStatus;

        // Tracking happens before notifyResult, so every outcome is recorded together with the raw
        // reply.
        TrackerHolder.getInstance()
                .scope("hummer_pay")
                .source("AliPayMethod")
                .event("onPayResult")
                .param("channel", "AliPay")
                .param("code",resultStatus)
                .param("msg", resultInfo)
                .param("memo", result.memo)
                .param("raw", raw)
                .track();

        // Example: "9000" gives 0, "6001" gives 2, "8000" or "6004" give -1. Any other status,
        // null included, gives 1, because TextUtils.equals(null, x) is false for a non-null x.
        if (TextUtils.equals(resultStatus, successCode)) {
            notifyResult(0);
        } else if (TextUtils.equals(resultStatus, cancelCode)) {
            notifyResult(2);
        } else if (TextUtils.equals(resultStatus, pendingCode) || TextUtils.equals(resultStatus, unknownCode)) {
            notifyResult(-1);  //处理中|未知状态这里通知为unknow
        } else {
            notifyResult(1);
        }
    }

    /**
     * The posted runnable reads the callback field when it runs on the main thread, not when it is
     * posted; nothing happens if no callback was ever stored.
     */
    public void notifyResult(int resultCode) {
        if (callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AliPayMethod2.this.callback.onResult(resultCode, null, null);
                }
            });
        }
    }

    /**
     * Takes any broadcast with externalIntentAction as success without looking at the intent. It
     * removes itself first, so each launch reports only once.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(AliPayMethod2.this.context).unregisterReceiver(resultReceiver);
            // 通知成功的结果
            notifyResult(0);
        }
    };

    /**
     * Shared by both paths; each doPay that finds "pay_string" overwrites it.
     */
    public PayCallback callback;
    /**
     * A pay string starting with this prefix is launched as a deep link instead of going through
     * the SDK.
     */
    private final String startAppScheme = "alipays://platformapi/startapp";
    private final String externalIntentAction = "com.garmetro.action.EXTERNAL_INTENT";
    private final String successCode = "9000";  //支付成功
    private final String cancelCode = "6001";   //支付取消
    private final String pendingCode = "8000";  //支付处理中
    private final String unknownCode = "6004";  //支付结果未知

}
