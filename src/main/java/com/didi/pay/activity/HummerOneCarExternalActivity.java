/*
 * Hosts the external payment page on top of HummerPayBaseActivity, which builds the root layout,
 * the container and a HummerExternalPayView and then calls startPay. startPay forces type 1 and
 * page name "unipay" on the shared params before handing them and the view to a new
 * HummerPayBizManager. The activity is registered with PayEventBus from onCreate until onDestroy.
 * The back key closes it with the base class's success or failure result.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.pay.HummerExternalPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.route.PayEventBus;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;

/**
 * 外部支付页面
 * @info 支付页面
 */
public class HummerOneCarExternalActivity extends HummerPayBaseActivity {

    /**
     * Set by createRootView and read by createContainerView, which relies on the base class
     * calling them in that order.
     */
    private ViewGroup rootView;
    private HummerExternalPayView payView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has returned, which may already have called finish or run
        // startPay; onDestroy unregisters either way, so the registration stays paired.
        PayEventBus.getInstance().register(this);
    }

    @Override
    public void startPay() {
        // If the params or pay view check fails, the error is logged and reported and the page
        // closes without a pay handler.
        if (CheckNullUtil.checkArrayEmpty(params, payView3)) {
            PayLog.logError("HummerPay", "HummerOnecarPayActivity", "required params could not be null.");
            TrackerHolder.getInstance().
                    event("PARAMS_ERROR", "required params is null", null).
                    throwable(new IllegalArgumentException()).
                    module("HummerOnecarPayActivity").
                    put("params", params != null ? params.toString() : null).level(1).report();
            finish();
            return;
        }
        // Both values replace what fillPayParams copied from the caller's UniversalPayParams.
        params.type = 1;
        params.pageName = "unipay";
        payHandler = new HummerPayBizManager(this, params, payView3);
        payView3.initManager();

    }

    @Override
    public ViewGroup createRootView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        rootView = (ViewGroup) mInflater.inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public ViewGroup createContainerView() {
        return rootView.findViewById(R.id.hummer_pay_activity_container);
    }

    @Override
    public UPHMBaseView createPayView() {
        payView3 = new HummerExternalPayView(this);
        return payView3;
    }


    @Override
    public void onBackPressed() {
        if (paySucceeded) {
            onBackWithSuccess();
        } else {
            onBackWithFailure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus registration made in onCreate, so the destroyed activity is no longer
        // registered.
        PayEventBus.getInstance().unregister(this);
    }

    private void onBackWithSuccess() {
        finishWithSuccess();
    }

    private void onBackWithFailure() {
        finishWithFailure();
    }

}
