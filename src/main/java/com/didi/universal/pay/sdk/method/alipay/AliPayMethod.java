/*
 * Pays with the payString in zfbParams, either through the Alipay SDK or by opening it as a link.
 * dopay moves to a new thread and branches there. A string starting with PAY_STRING_ALIPAYS is
 * opened as an intent, and completion arrives through aliSignBR. Any other string goes to
 * PayTask.pay, and its resultStatus decides the outcome. Outcomes go both to the PayMethod
 * callback, posted on the main looper, and to postPayResult; the channel id is the one given to
 * the constructor.
 */
package com.didi.universal.pay.sdk.method.alipay;

import com.didi.pay.model.AliPayResult;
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
import com.didi.universal.pay.sdk.method.model.AliPayModel;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

public class AliPayMethod<T extends PrepayInfo> extends PayMethod {
    private final String ALISIGNBR_ACTION = "com.garmetro.action.EXTERNAL_INTENT";
    private final String PAY_STRING_ALIPAYS = "alipays://platformapi/startapp";

    private final String CODE_SUCCESS = "9000";
    private final String CODE_CANCEL = "6001";
    private final String CODE_PROCESSING = "8000";
    private final String CODE_UNKNOW = "6004";

    private int mChannelId;

    public AliPayMethod(Context context, int channelId) {
        super(context);
        mChannelId = channelId;
    }

    @Override
    public void dopay(final PrepayInfo prepayInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                AliPayModel aliPayInfo = prepayInfo.zfbParams;
                // A null payString is reported as an error here. checkDataValid
                // only checks zfbParams.
                if (aliPayInfo.payString == null) {
                    notifyError(0, "");
                    return;
                }
                // Example: PAY_STRING_ALIPAYS followed by query parameters takes the intent path,
                // while a plain order string goes to the SDK.
                if (aliPayInfo.payString.startsWith(PAY_STRING_ALIPAYS)) {
                    doAliSignTask(aliPayInfo.payString);
                } else {
                    doAliPayTask(aliPayInfo.payString);
                }
            }
        };

        // The worker thread matters for the SDK path, because PayTask.pay blocks until the user
        // finishes and must not run on the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void doAliSignTask(String aliSignPayString) {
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
        // mContext must be an Activity here, since PayTask is built from one; the cast throws
        // otherwise.
        PayTask alipay = new PayTask(((Activity) mContext));
        String result = alipay.pay(payString, true);
        AliPayResult aliPayRes = new AliPayResult(result);
        String resultInfo = aliPayRes.resultInfo;
        String resultStatus = aliPayRes.resultStatus;
        // Only resultStatus drives the branches below; resultInfo is only logged. A null status
        // matches no constant and falls to the failure branch, giving onError code 0 and PAY_FAIL.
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
            // Pending or unknown results still send onComplete, so only PAY_UNKNOW from
            // postPayResult tells them apart from success.
            postPayResult(ThirdPayResult.PAY_UNKNOW);
        } else {
            notifyError(0, "");
            postPayResult(ThirdPayResult.PAY_FAIL);
        }
    }

    public void notifyComplete() {

        // doAliPayTask calls this from the worker thread, so the callback is posted to the main
        // looper; without a callback nothing is logged.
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

    /**
     * Code 1 marks a user cancel and 0 any other failure; every call in this class passes an empty
     * msg.
     */
    private void notifyError(final int errCode, final String msg) {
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
        // No install check is made; this method is always reported as supported.
        return true;
    }

    @Override
    public <T> boolean checkDataValid(T data) {
        PrepayInfo info = (PrepayInfo) data;
        return !((info == null) || (info.zfbParams == null));
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

    @Override
    public int getChannelID() {
        return mChannelId;
    }

    /**
     * Registered by doAliSignTask; the first matching broadcast unregisters it and reports
     * completion without reading the intent.
     */
    public BroadcastReceiver aliSignBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(aliSignBR);
            notifyComplete();
        }
    };
}
