/*
 * Runs a payment by opening huazhigo_params.no_middle_sign_url through an implicit intent and
 * treating a later local broadcast as completion. dopay hands the work to a new thread, where
 * doAliSignTask registers aliSignBR and then starts the activity. The receiver unregisters itself
 * and posts onComplete. A launch failure posts onError with code 0, and both callbacks go through
 * the main looper. Support depends only on whether the package in ALISIG_PACK_NAME is installed.
 */
package com.didi.universal.pay.sdk.method.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.payment.base.util.PayLog;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.HuazhigoParams;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.util.LogUtil;

public class AliPayHZGMethod<T extends PrepayInfo> extends PayMethod {

    private final String ALISIGNBR_ACTION = "com.garmetro.action.EXTERNAL_INTENT";

    private final String ALISIG_PACK_NAME = "com.eg.android.AlipayGphone";
    private final String PAY_STRING_ALIPAYS = "alipays://platformapi/startapp";

    private final String CODE_SUCCESS = "9000";
    private final String CODE_CANCEL = "6001";
    private final String CODE_PROCESSING = "8000";
    private final String CODE_UNKNOW = "6004";

    public AliPayHZGMethod(Context context) {
        super(context);
    }

    @Override
    public void dopay(final PrepayInfo prepayInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // huazhigo_params is read without a null check, so dopay expects data that passed
                // checkDataValid.
                HuazhigoParams info = prepayInfo.huazhigo_params;
                doAliSignTask(info.no_middle_sign_url);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void doAliSignTask(String url) {
        try {
            IntentFilter filter = new IntentFilter(ALISIGNBR_ACTION);
            // Registered before the activity starts so that a broadcast sent as soon as the
            // external flow returns is not missed.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(aliSignBR, filter);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to register or launch, such as no activity handling the URL, becomes
            // error code 0 with an empty message.
            notifyError(0, "");
        }
    }

    public void notifyComplete() {

        // dopay runs on a worker thread, so the callback is posted to the main looper; with no
        // callback set, nothing is logged either.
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

    private boolean checkApkInstall(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo info;
        try {
            // An unknown package makes getApplicationInfo throw, which is caught and reported as
            // not installed.
            info = mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            PayLog.logWarn("PayMethod", "AliPayHZGMethod", "com.eg.android.AlipayGphone not install");
            return false;
        }
        return info != null;
    }

    @Override
    public <T> boolean checkDataValid(T data) {
        // Throws ClassCastException if data is not a PrepayInfo.
        PrepayInfo info = (PrepayInfo) data;
        // This checks zfbParams and huazhigo_params, which dopay actually reads.
        return !((info == null) || (info.zfbParams == null) || (info.huazhigo_params == null));
    }

    @Override
    public <T> boolean checkPaySupport(T data) {
        return checkApkInstall(ALISIG_PACK_NAME);
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

    @Override
    public int getChannelID() {
        // A fixed id, unlike the other methods here, which take theirs from the constructor.
        return 2005;
    }

    /**
     * Unregisters itself on the first matching broadcast, so later broadcasts do not reach it
     * until doAliSignTask registers it again; the intent's contents are not read.
     */
    public BroadcastReceiver aliSignBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(aliSignBR);
            notifyComplete();
        }
    };
}
