/*
 * Hosts the general Hummer payment page on top of HummerPayBaseActivity, whose onCreate calls
 * createRootView, createContainerView, createPayView and then startPay in that order. The layout
 * inflated first is where the container is looked up, and the HummerGeneralPayView built third is
 * handed to a new HummerPayBizManager in startPay together with the shared params. The back key
 * closes the page with the success or failure result that the base class returns to the caller.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.pay.HummerGeneralPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;

/**
 * 通用支付页面
 *
 * @info Hummer支付页面
 */
public class HummerGeneralPayActivity extends HummerPayBaseActivity {

    /**
     * Set by createRootView and read by createContainerView, so the base class has to call them in
     * that order.
     */
    private ViewGroup rootView;
    private HummerGeneralPayView payView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void startPay() {
        // Params and the pay view are checked together; if the check fails, the error is logged
        // and reported, and the page closes before any pay handler exists.
        if (CheckNullUtil.checkArrayEmpty(params, payView2)) {
            PayLog.logError("HummerPay", "HummerOnecarPayActivity", "required params could not be null.");
            TrackerHolder.getInstance().
                    event("PARAMS_ERROR", "required params is null", null).
                    throwable(new IllegalArgumentException()).
                    module("HummerOnecarPayActivity").
                    put("params", params != null ? params.toString() : null).level(1).report();
            finish();
            return;
        }
        // Replaces the type copied from the incoming params, so this page always runs with type 2.
        params.type = 2;
        payHandler = new HummerPayBizManager(this, params, payView2);
        payView2.initManager();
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
        payView2 = new HummerGeneralPayView(this);
        return payView2;
    }


    @Override
    public void onBackPressed() {
        if (paySucceeded) {
            onBackWithSuccess();
        } else {
            onBackWithFailure();
        }
    }

    private void onBackWithSuccess() {
        finishWithSuccess();
    }

    private void onBackWithFailure() {
        finishWithFailure();
    }

}
