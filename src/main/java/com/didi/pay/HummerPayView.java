/*
 * Hosts the script-driven pay page for the Unipay_NetCar_China bundle and delivers results to one
 * static PayResultCallback shared by every instance. Construction resets the static bundle name
 * and host, installs the pay router, starts the bundle fetch and registers a local broadcast
 * receiver for the pay-result action. Results arrive in two ways: directly from this page through
 * onData, or as a broadcast such as the one HummerExternalPayView sends, which the receiver parses
 * into the same code, message and data values.
 */
package com.didi.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.hummerx.BundleHelper;
import com.didi.hummerx.bundle.data.BundleInfo;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.pay.route.PayRouterProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class HummerPayView extends UPHMBaseView implements PayInjector {

    /**
     * Static, so a change made anywhere applies to every instance; each constructor writes the
     * defaults back.
     */
    public static String bundleName = "Unipay_NetCar_China";
    public static String bundleHost = "unipay.netcar.new.cn";

    /**
     * Static: setResultCallback on any instance replaces the callback for all instances and for
     * every registered receiver.
     */
    public static PayResultCallback callback;

    /**
     * This view's pay-result receiver, registered during construction.
     */
    private BroadcastReceiver resultReceiver;

    public HummerPayView(@NonNull Context context) {
        super(context);
        bundleName = "Unipay_NetCar_China";
        bundleHost = "unipay.netcar.new.cn";
        setRouterFactory(new PayRouterProvider());
        fetchBundle();
        initManager();
    }

    private void initManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garmetro.action.PAYRESULT");
        // Registers a new receiver per construction; each handles one broadcast and then
        // unregisters itself, or is unregistered when its view is detached.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistered before the result is handled, so one receiver handles one broadcast
                // even if the callback throws or more broadcasts follow.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    try {
                        // A null or invalid extra leaves object empty, so the defaults below apply.
                        String data = intent.getStringExtra("data");
                        if (data != null) {
                            object = new JSONObject(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Defaults differ from onData: a missing message becomes an empty string here
                    // but null there; an intent without the extra yields code -1, an empty message
                    // and null data.
                    int code = object.optInt("code", -1);
                    String message = object.optString("message", "");
                    Object obj = object.opt("data");
                    callback.onResult(code, message, obj);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultReceiver, filter);
    }

    /**
     * Detaching ends the page (see UPHMBaseView), so a receiver that got no result yet is released
     * with it instead of answering later broadcasts for a discarded view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
    }

    @Override
    public void setResultCallback(PayResultCallback callback) {
        HummerPayView.callback = callback;
    }

    @Override
    public void onData(JSONObject data) {
        // Results from this page skip the broadcast and go straight to the static callback.
        if (callback != null) {
            int code = data.optInt("code", -1);
            String message = data.optString("message", null);
            Object obj = data.opt("data");
            callback.onResult(code, message, obj);
        }
    }

    private void fetchBundle() {
        // The callbacks read the static bundleName when they run, not when the fetch starts.
        BundleHelper.fetchJsBundle(getContext(), bundleName, new BundleHelper.FetchCallback() {
            @Override
            public void onSuccess(BundleInfo info) {
                PayLog.logInfo("HummerPay", "HummerPayView", "fetch js bundle[" + bundleName + "] success. version: " + info.version);
            }

            @Override
            public void onFailure(Exception e) {
                PayLog.logException("HummerPay", "HummerPayView", "fetch js bundle[" + bundleName + "] failed.", e);
                TrackerHolder.getInstance().error("CATCHED_EXCEPTION", "BundleHelper fetchJsBundle failed, key: " + bundleName, "").exception(e).track();
            }
        });
    }
}
