/*
 * Hosts a script-driven pay page and sends its result out as a local broadcast rather than through
 * a direct callback. Construction installs the pay router and starts fetching the
 * unipay_hummer_general_travel bundle, whose outcome is only logged. The caller must then call
 * initManager to read the script and render it. When the page reports data, onData broadcasts it
 * as a JSON string under the action that HummerPayView's receiver filters for, so while such a
 * receiver is registered the result reaches that class's static callback.
 */
package com.didi.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.hummerx.BundleHelper;
import com.didi.hummerx.bundle.data.BundleInfo;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.pay.route.PayRouterProvider;

import org.json.JSONObject;

/**
 * 支付结果通过本地广播发出。
 */
public class HummerExternalPayView extends UPHMBaseView implements PayInjector {

    private PayResultCallback callback;

    public HummerExternalPayView(@NonNull Context context) {
        super(context);
        setRouterFactory(new PayRouterProvider());
        fetchBundle();
    }

    @Override
    public void setResultCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    public void initManager() {
        // start is taken before the read, so both logged costs include reading; for example, a
        // start at 1000 ms and a render ending at 1420 ms logs 420ms.
        final long start = System.currentTimeMillis();
        PayLog.logDebug("HummerPay", "HummerGeneralPayView", "readJs...");
        BundleHelper.readJs(getContext(), "unipay_hummer_general_travel", "unipay.hummer.travel", "JsBundles", new BundleHelper.ReadJsCallback() {
            @Override
            public void onRead(BundleInfo info) {
                // empty js, read it again by name only.
                if (TextUtils.isEmpty(info.strJs)) {
                    // Fallback read of the local copy, looked up by bundle name and directory
                    // only, without the key.
                    info = BundleHelper.readLocalJs(getContext(), "unipay.hummer.travel", "JsBundles");
                }
                PayLog.logInfo("HummerPay", "HummerGeneralPayView", "readJs finish, name: " + "unipay.hummer.travel" + ", version: " + info.version + ", cost: " + (System.currentTimeMillis() - start) + "ms.");
                final BundleInfo finalInfo = info;
                // Posted to the view's message queue, so evaluateJs runs on the UI thread
                // whichever thread onRead came on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a null script counts as a failure at this point; it is logged and
                        // tracked, and nothing is evaluated.
                        if (finalInfo.strJs == null) {
                            PayLog.logError("HummerPay", "HummerGeneralPayView", "readJs failed.");
                            TrackerHolder.getInstance().error("CATCHED_EXCEPTION", "BundleHelper readJs failed.", "name: " + "unipay.hummer.travel").track();
                        } else {
                            TrackerHolder.getInstance().tag("hummer_pay").event("read_js").param("version", finalInfo.version).param("url", finalInfo.bundleUrl).track();
                            evaluateJs(finalInfo.strJs);
                            long cost = System.currentTimeMillis() - start;
                            PayLog.logInfo("HummerPay", "HummerGeneralPayView", "render finish, cost " + cost + "ms.");
                            TrackerHolder.getInstance().tag("hummer_statistics").event("renderCost").tag("unipay").param("cost", cost).track();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onData(JSONObject data) {
        Intent intent = new Intent();
        // The whole payload goes as one string under the extra key data; the HummerPayView
        // receiver parses code, message and data back out of it.
        intent.putExtra("data", data.toString());
        intent.setAction("com.garmetro.action.PAYRESULT");
        // LocalBroadcastManager keeps the broadcast inside this app process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void fetchBundle() {
        // Only the outcome is logged or tracked; the fetched bundle is not handled by this class.
        BundleHelper.fetchJsBundle(getContext(), "unipay_hummer_general_travel", new BundleHelper.FetchCallback() {
            @Override
            public void onSuccess(BundleInfo info) {
                PayLog.logInfo("HummerPay", "HummerGeneralPayView", "fetch js bundle[" + "unipay_hummer_general_travel" + "] success. version: " + info.version);
            }

            @Override
            public void onFailure(Exception e) {
                PayLog.logException("HummerPay", "HummerGeneralPayView", "fetch js bundle[" + "unipay_hummer_general_travel" + "] failed.", e);
                TrackerHolder.getInstance().error("CATCHED_EXCEPTION", "BundleHelper fetchJsBundle failed, key: unipay_hummer_general_travel", "").exception(e).track();
            }
        });
    }
}
