/*
 * Hosts the prepay page on top of HummerPayBaseActivity, which builds the root layout, the
 * container and a HummerPrePayView and then calls startPay. startPay sets type 3 on the shared
 * params and hands them, with the view, to a new HummerPayBizManager, whose listener the base
 * class then attaches. The back key closes the page with the success or failure result kept by the
 * base class.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.pay.HummerPrePayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;

/**
 * 预付费
 *
 * @info 预付费页面
 */
public class HummerPrepayActivity extends HummerPayBaseActivity {

    /**
     * Filled by createRootView and read by createContainerView, so that call order must hold.
     */
    private ViewGroup rootView;
    private HummerPrePayView payView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startPay() {
        // If the check on params and the pay view fails, the error is logged and reported and the
        // page closes without a pay handler.
        if (CheckNullUtil.checkArrayEmpty(params, payView5)) {
            PayLog.logError("HummerPay", "HummerOnecarPayActivity", "required params could not be null.");
            TrackerHolder.getInstance().
                    event("PARAMS_ERROR", "required params is null", null).
                    throwable(new IllegalArgumentException()).
                    module("HummerOnecarPayActivity").
                    put("params", params != null ? params.toString() : null).level(1).report();
            finish();
            return;
        }
        // Overrides the type copied from the caller, so this page always runs with type 3.
        params.type = 3;
        payHandler = new HummerPayBizManager(this, params, payView5);
        payView5.initManager();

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
        payView5 = new HummerPrePayView(this);
        return payView5;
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
