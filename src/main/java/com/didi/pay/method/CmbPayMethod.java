/*
 * Pays through a bank, either in its app or on a web page, and waits for the result as a local
 * broadcast. doPay uses the app when "app_pay_string" is non-empty and CmbAppUtil reports the app
 * as installed. Otherwise it opens "pay_string", with a "lang" query parameter added, through a
 * PayRouter. Each path registers its own one-shot receiver after launching. The app receiver
 * reports 0 for any broadcast; the web receiver reports the result carried in a PayResult extra,
 * or 1 when there is none. The constructor also stores the context in a static weak reference,
 * which getContext returns.
 */
package com.didi.pay.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.model.PayResult;
import com.didi.pay.route.PayRouterProvider;
import com.didi.pay.util.CmbAppUtil;
import com.didi.pay.util.UriUtil;
import com.didi.payment.base.router.impl.PayRouter;
import com.didi.payment.base.router.impl.RouterCallback;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.PayLog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CmbPayMethod extends PayMethod2 {

    /**
     * Static, so each new instance replaces it; because the reference is weak, the context can
     * still be collected.
     */
    private static WeakReference<Context> contextRef;

    public CmbPayMethod(int method, Context context) {
        super(method, context);

        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void doPay(Map<String, Object> params, PayCallback callback) {

        // At least one of the two keys must be present. When only "app_pay_string" is present and
        // the app is missing, the web path reports 1.
        if (params == null || !params.containsKey("pay_string") && !params.containsKey("app_pay_string")){
            callback.onResult(1, null, null);
            return;
        }

        // Both values are cast to String, so a value of another type throws ClassCastException.
        String payString = (String) params.get("pay_string");  //默认打开网页
        String appPayString = (String) params.get("app_pay_string");  //app支付字符串

        // Example: the app string is present but the app is not installed, so the web path runs;
        // if "pay_string" is then empty, the callback gets 1.
        if (TextUtils.isEmpty(appPayString) || !CmbAppUtil.isCmbInstalled(context)) {
            PayLog.logInfo("HummerPay", "CMBPayMethod", "open cmb web");
            if (TextUtils.isEmpty(payString)) {
                callback.onResult(1, null, null);
                return;
            }
            // Adds the account's "lang" value to the page URL as a query parameter.
            payString = UriUtil.appendQueryParameter(payString, "lang", AccountUtil.getAccountParam(context, "lang"));
            PayRouter router = new PayRouterProvider().create(payString);

            Map<String, Object> mp = new HashMap<>();
            mp.put("URL_TYPE", "CMB");
            mp.put("INTENT_FLAG", Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The route result is ignored; the outcome comes only from the web receiver registered
            // next.
            router.open(context, payString, mp, new RouterCallback() {
                @Override
                public void onRouteResult(boolean handled, Map<String, Object> extra) {

                }
            });
            registerWebReceiver(callback);
        } else {
            PayLog.logInfo("HummerPay", "CMBPayMethod", "open cmb app");

            // The app string arrives URL-encoded. This URLDecoder overload decodes with the
            // platform default charset.
            payString = URLDecoder.decode(appPayString);

            PayLog.logInfo("HummerPay", "CMBPayMethod", "replace RetUrl...");
            payString = payString.replace("MerchantRetUrl=diditaxi://didipay/callback", "MerchantRetUrl=diditaxi://didipay/callback" + "/" + context.getPackageName() + "/hummer");
            PayLog.logInfo("HummerPay", "CMBPayMethod", "paystr: " + payString);

            Intent intent = new Intent();
            intent.setData(Uri.parse(payString));
            intent.setAction("android.intent.action.VIEW");
            // startActivity is not guarded here, so an exception from it leaves doPay before the
            // receiver is registered.
            context.startActivity(intent);
            registerNativeReceiver(callback);
        }

    }

    /**
     * One-shot: unregisters itself on the first broadcast and reports 0 without reading the
     * intent.
     */
    private void registerNativeReceiver(@NonNull final PayCallback callback) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.didi.pay.bank.native");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                callback.onResult(0, null, null);
            }
        }, filter);

    }

    /**
     * One-shot like the native receiver, but it takes its result from the broadcast and falls back
     * to 1 when the intent or the extra is missing.
     */
    private void registerWebReceiver(@NonNull final PayCallback callback) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.didi.pay.bank.web");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent != null) {
                    // The extra must be a serialized PayResult; its result field is passed on as
                    // the code without change.
                    PayResult payResult = (PayResult) intent.getSerializableExtra("BANK_PAY_RESULT");
                    if (payResult != null) {
                        callback.onResult(payResult.result, null, null);
                    } else {
                        callback.onResult(1, null, null);
                    }
                } else {
                    callback.onResult(1, null, null);
                }
            }
        }, filter);

    }

    /**
     * Returns null when no instance has been built yet or when the context has been collected.
     */
    public static Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

}
