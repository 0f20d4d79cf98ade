/*
 * Runs an Alipay pre-authorization by passing preauth_params.preauth_string to PayTask.payV2 on a
 * new thread. The resultStatus entry of the returned map is handled the same way as a normal
 * payment. Success and pending results report onComplete, a cancel reports onError code 1, and
 * anything else reports onError code 0, each paired with a postPayResult value. Callbacks are
 * posted to the main looper. If the pre-auth string is missing, dopay returns with no callback at
 * all, so checkDataValid rejecting that case is how a caller learns of it.
 */
package com.didi.universal.pay.sdk.method.alipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.ALiPayPreAuthParams;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.util.Map;

public class AliPayPreAuthMethod<T extends PrepayInfo> extends PayMethod {

    private final String ALISIGNBR_ACTION = "com.garmetro.action.EXTERNAL_INTENT";
    private final String PAY_STRING_ALIPAYS = "alipays://platformapi/startapp";

    private final String CODE_SUCCESS = "9000";
    private final String CODE_CANCEL = "6001";
    private final String CODE_PROCESSING = "8000";
    private final String CODE_UNKNOW = "6004";

    private int mChannelId;

    public AliPayPreAuthMethod(Context context, int channelId) {
        super(context);
        mChannelId = channelId;
    }

    @Override
    public void dopay(final PrepayInfo prepayInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                ALiPayPreAuthParams aliPayInfo = prepayInfo.preauth_params;
                // A null or empty pre-auth string ends the thread quietly: neither onComplete nor
                // onError is sent.
                if (aliPayInfo == null || TextUtils.isEmpty(aliPayInfo.preauth_string)) {
                    return;
                }
                doAliPayTask(aliPayInfo.preauth_string);
            }
        };

        // payV2 blocks until the user finishes, so it runs on this worker thread rather than the
        // caller's.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void doAliSignTask(String aliSignPayString) {
        try {
            IntentFilter filter = new IntentFilter(ALISIGNBR_ACTION);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(aliSignBR, filter);
            Intent intent = new Intent();
            intent.setData(Uri.parse(aliSignPayString));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(0, "");
        }
    }

    public void doAliPayTask(final String payString) {
        // Requires mContext to be an Activity; the cast throws otherwise.
        PayTask alipay = new PayTask(((Activity) mContext));
        // The "resultStatus" entry is compared with the codes below; "result" is only logged. A
        // missing status comes back null and falls to the failure branch.
        Map<String, String> result = alipay.payV2(payString, true);
        String resultInfo = result.get("result");
        String resultStatus = result.get("resultStatus");
        LogUtil.fi("AliPayMethod", "pay result: resultInfo:" + resultInfo + " resultStatus:" + resultStatus);
        //支付成功
        if (TextUtils.equals(resultStatus, CODE_SUCCESS)) {
            notifyComplete();
            postPayResult(ThirdPayResult.PAY_SUCCESS);
            return;
        } else if (TextUtils.equals(resultStatus, CODE_CANCEL)) {
            //支付取消
            notifyError(1, "");
            postPayResult(ThirdPayResult.PAY_CANCEL);
        } else if (TextUtils.equals(resultStatus, CODE_PROCESSING) || TextUtils.equals(resultStatus, CODE_UNKNOW)) {
            //支付中或结果未知
            notifyComplete();
            // Processing or unknown outcomes still send onComplete, so only PAY_UNKNOW from
            // postPayResult tells them apart from success.
            postPayResult(ThirdPayResult.PAY_UNKNOW);
        } else {
            notifyError(0, "");
            postPayResult(ThirdPayResult.PAY_FAIL);
        }
    }

    public void notifyComplete() {

        // Called from the worker thread, so the callback is posted to the main looper; without a
        // callback nothing is logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onComplete();
                    LogUtil.fi("AliPayMethod", "AliPayMethod notifyComplete");
                }
            }
        });
    }

    private void notifyError(final int errCode, final String msg) {
        // Code 1 is used for a user cancel and 0 for other failures; msg is empty at every call in
        // this class.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onError(errCode, msg);
                    LogUtil.fi("AliPayMethod", "errCode: " + errCode + ", msg: " + msg);
                }
            }
        });
    }

    @Override
    public <T> boolean checkPaySupport(T data) {
        // No install check is made; the method is always reported as supported.
        return true;
    }

    @Override
    public <T> boolean checkDataValid(T data) {
        // When this returns true, the quiet early return in dopay is not reached.
        PrepayInfo info = (PrepayInfo) data;
        // Checks preauth_params and its preauth_string, which are what dopay reads.
        return !((info == null) || (info.preauth_params == null)
                || TextUtils.isEmpty(info.preauth_params.preauth_string));
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

    @Override
    public int getChannelID() {
        // Returns the id given to the constructor.
        return mChannelId;
    }

    public BroadcastReceiver aliSignBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(aliSignBR);
            notifyComplete();
        }
    };
}
