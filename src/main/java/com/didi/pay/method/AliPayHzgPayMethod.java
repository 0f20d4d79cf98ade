/*
 * Starts an Alipay flow by opening the deep link held under "no_middle_sign_url", then waits for a
 * local broadcast before it reports the outcome. doPay checks the input and checks that the Alipay
 * package is installed. It then stores the PayCallback in a field and calls launchScheme on a new
 * thread. launchScheme registers resultReceiver before it starts the activity. When a matching
 * broadcast arrives, the receiver unregisters itself and notifyResult delivers 0 on the main
 * thread; an exception during launch delivers -1 instead. Each early rejection in doPay calls the
 * callback with 1 directly on the caller's thread.
 */
package com.didi.pay.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.util.MainHandler;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;

import java.util.Map;

public class AliPayHzgPayMethod extends PayMethod2 { // 支付宝委托代扣

    /**
     * Action that resultReceiver is registered for; any broadcast with this action counts as
     * success, and its extras are not read.
     */
    private final String externalIntentAction = "com.garmetro.action.EXTERNAL_INTENT"; //获取支付宝结果
    private final String alipayPackage = "com.eg.android.AlipayGphone"; //支付宝包名

    public AliPayHzgPayMethod(int method, Context context) {
        super(method, context);
    }

    /**
     * Set only when doPay takes the launch path, and read later by notifyResult; a second doPay
     * replaces the callback of an earlier one that has not finished.
     */
    public PayCallback callback;

    @Override
    protected void doPay(Map<String, Object> params, PayCallback callback) {

        if (params == null){
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", "AliPayHZGPayMethod failed: invalid parameter");
            callback.onResult(1, null, null);
            return;
        }

        if (!isAlipayInstalled()){
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", "AliPayHZGPayMethod failed: no_middle_sign_url can not be null");
            callback.onResult(1, null, null);
            return;
        }

        final ParamMap paramMap = new ParamMap(params);

        // Only the key's presence is checked here; its value goes to launchScheme without further
        // checks.
        if (paramMap.has("no_middle_sign_url")) {

            // Stored before the thread starts so that the receiver and notifyResult can still
            // reach the callback after doPay has returned.
            this.callback = callback;

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    String scheme = paramMap.getString("no_middle_sign_url", "");
                    launchScheme(scheme);
                }
            };

            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } else {
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", "AliPayHZGPayMethod failed: AliPayHZGPayMethod not support"); //无委托代扣参数
            callback.onResult(1, null, null);
        }

    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, and the catch turns
     * that into false. GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but
     * kept its data.
     */
    private boolean isAlipayInstalled() {

        if (TextUtils.isEmpty(alipayPackage)) {
            return false;
        }
        ApplicationInfo appInfo = null;

        try {
            appInfo = context.getPackageManager().getApplicationInfo(alipayPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            PayLog.logWarn("HummerPay", "AliPayHZGPayMethod", alipayPackage + " not install");
            return false;
        }

        if (appInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registration comes before startActivity, so the receiver already exists when Alipay sends
     * its result. The intent carries only the parsed URI as data, so the system picks the target
     * activity from the scheme.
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
            notifyResult(-1);
        }

    }

    /**
     * Posts to the main thread because the caller may be the worker thread or the receiver;
     * nothing is posted when doPay never stored a callback.
     */
    public void notifyResult(int resultCode) {

        if (callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, null, null);
                }
            });
        }

    }

    // 接收支付宝返回的结果
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before it notifies, so a repeated broadcast cannot report a second time.
            LocalBroadcastManager.getInstance(AliPayHzgPayMethod.this.context).unregisterReceiver(resultReceiver);
            notifyResult(0);
        }
    };

}
