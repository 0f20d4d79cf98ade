/*
 * Hosts the prepay variant of the script-driven pay page and passes its results to a
 * PayResultCallback. Construction installs the pay router and starts fetching the
 * unipay_hummer_general_prepay bundle, logging only the outcome. initManager must then be called
 * to read the script, retrying with the local copy by name when it comes back empty, and to
 * evaluate it on the UI thread. Page data returns through onData, which unpacks code, message and
 * data for the callback.
 */
package com.didi.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.hummerx.BundleHelper;
import com.didi.hummerx.bundle.data.BundleInfo;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.pay.route.PayRouterProvider;

import org.json.JSONObject;

public class HummerPrePayView extends UPHMBaseView implements PayInjector {

    /**
     * Set through setResultCallback; while it is null, page results are dropped.
     */
    private PayResultCallback callback;

    public HummerPrePayView(@NonNull Context context) {
        super(context);
        setRouterFactory(new PayRouterProvider());
        fetchBundle();
    }

    @Override
    public void setResultCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    public void initManager() {
        // Captured before the read, so the logged read cost and render cost are both measured from
        // this point.
        final long start = System.currentTimeMillis();
        PayLog.logDebug("HummerPay", "HummerPrePayView", "readJs...");
        BundleHelper.readJs(getContext(), "unipay_hummer_general_prepay", "unipay.hummer.general.prepay", "JsBundles", new BundleHelper.ReadJsCallback() {
            @Override
            public void onRead(BundleInfo info) {
                // empty js, read it again by name only.
                if (TextUtils.isEmpty(info.strJs)) {
                    // Fallback read of the local copy by bundle name and directory, without the
                    // key.
                    info = BundleHelper.readLocalJs(getContext(), "unipay.hummer.general.prepay", "JsBundles");
                }
                PayLog.logInfo("HummerPay", "HummerPrePayView", "readJs finish, name: " + "unipay.hummer.general.prepay" + ", version: " + info.version + ", cost: " + (System.currentTimeMillis() - start) + "ms.");
                final BundleInfo finalInfo = info;
                // View.post moves the evaluation onto the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A null script after the fallback is only logged and tracked; evaluateJs
                        // is not called.
                        if (finalInfo.strJs == null) {
                            PayLog.logError("HummerPay", "HummerPrePayView", "readJs failed.");
                            TrackerHolder.getInstance().error("CATCHED_EXCEPTION", "BundleHelper readJs failed.", "name: " + "unipay.hummer.general.prepay").track();
                        } else {
                            TrackerHolder.getInstance().tag("hummer_pay").event("read_js").param("version", finalInfo.version).param("url", finalInfo.bundleUrl).track();
                            evaluateJs(finalInfo.strJs);
                            long cost = System.currentTimeMillis() - start;
                            PayLog.logInfo("HummerPay", "HummerPrePayView", "render finish, cost " + cost + "ms.");
                            TrackerHolder.getInstance().tag("hummer_statistics").event("renderCost").tag("unipay").param("cost", cost).track();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onData(JSONObject data) {
        if (callback != null) {
            // Defaults apply to missing fields: code -1, message null and data null;
            // {"code":1,"message":"x"} gives 1, "x" and null.
            int code = data.optInt("code", -1);
            String message = data.optString("message", null);
            Object obj = data.opt("data");
            callback.onResult(code, message, obj);
        }
    }

    private void fetchBundle() {
        // Only the outcome of the fetch is logged or tracked here; the bundle itself is not used
        // by this class.
        BundleHelper.fetchJsBundle(getContext(), "unipay_hummer_general_prepay", new BundleHelper.FetchCallback() {
            @Override
            public void onSuccess(BundleInfo info) {
                PayLog.logInfo("HummerPay", "HummerPrePayView", "fetch js bundle[" + "unipay_hummer_general_prepay" + "] success. version: " + info.version);
            }

            @Override
            public void onFailure(Exception e) {
                PayLog.logException("HummerPay", "HummerPrePayView", "fetch js bundle[" + "unipay_hummer_general_prepay" + "] failed.", e);
                TrackerHolder.getInstance().error("CATCHED_EXCEPTION", "BundleHelper fetchJsBundle failed, key: unipay_hummer_general_prepay", "").exception(e).track();
            }
        });
    }
}
