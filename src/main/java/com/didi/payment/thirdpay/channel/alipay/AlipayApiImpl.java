/*
 * Starts signing and verification by opening the given URL as an ACTION_VIEW activity, and checks
 * whether package com.eg.android.AlipayGphone is installed. The constructor's context serves only
 * that install check; the two launch methods use the context passed to each call. Only failures
 * are reported: a null context, an empty URL or an exception from starting the activity each
 * produce an AlipayResult with code -9999999, which notifyResult delivers on the main thread.
 */
package com.didi.payment.thirdpay.channel.alipay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.payment.thirdpay.contract.AlipayApi;
import com.didi.payment.thirdpay.contract.AlipayResultListener;
import com.didi.payment.thirdpay.util.PackageUtil;
import com.didi.payment.thirdpay.util.PayLog;

/**
 * @description: 支付宝支持的接口
 */
public class AlipayApiImpl implements AlipayApi {

    private Context context;
    /**
     * Public and unguarded, so callers assign it directly. It is read when the posted task runs,
     * not when notifyResult is called, so a listener cleared in between receives nothing.
     */
    public AlipayResultListener listener;

    public AlipayApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startSign(Context context, String signUrl) {
        if (context != null && !TextUtils.isEmpty(signUrl)) {
            try {
                Uri uri = Uri.parse(signUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is required for startActivity to work from a non-activity context such
                // as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                PayLog.logDebug("AliPay", "Ali sign signUrl = " + signUrl);
            } catch (Exception e) {
                PayLog.logDebug("AliPay", "Ali sign failure");
                notifyResult(-9999999);
            }
        } else {
            PayLog.logDebug("AliPay", "Ali sign failure");
            notifyResult(-9999999);
        }
    }

    @Override
    public void startVerify(Context context, String verifyUrl) {
        if (context != null && !TextUtils.isEmpty(verifyUrl)) {
            try {
                Uri uri = Uri.parse(verifyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                PayLog.logDebug("AliPay", "Ali verify verifyUrl = " + verifyUrl);
            } catch (Exception e) {
                PayLog.logDebug("AliPay", "Ali verify failure");
                notifyResult(-9999999);
            }
        } else {
            PayLog.logDebug("AliPay", "Ali verify failure");
            notifyResult(-9999999);
        }
    }

    @Override
    public boolean isInstalled() {
        if (context == null) {
            return false;
        }
        boolean isInstalled = PackageUtil.isPackageInstalled(context, "com.eg.android.AlipayGphone");
        PayLog.logDebug("AliPay", "Ali isAppInstalled = " + isInstalled);
        return isInstalled;
    }


    /**
     * 发送给调用者
     */
    public void notifyResult(int errCode, String... details) {

        final AlipayResult result = new AlipayResult();
        result.errCode = errCode;
        // Only the first detail string becomes errMsg; with none, errMsg keeps its preset empty
        // string, so notifyResult(-9999999) yields errCode -9999999 and errMsg "".
        if (details != null && details.length >= 1) {
            result.errMsg = details[0];
        }

        PayLog.logDebug("AliPay", "Ali onAliPayResult errCode = " + result.errCode +
                " errStr =  " + result.errMsg);

        // Delivery is posted to the main looper, so the listener runs later on the main thread
        // even when notifyResult is already called there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
