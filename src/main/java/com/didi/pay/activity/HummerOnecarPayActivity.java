/*
 * Hosts the ride payment page, reachable through the DRouter path
 * "/activity/universalonecaractivity", on top of HummerPayBaseActivity, which builds the root
 * layout, the container and a HummerExternalPayView and then calls startPay. Unlike the sibling
 * pages, startPay changes nothing in the params, so the type and page name copied from the caller
 * reach HummerPayBizManager unchanged. The back key closes the page with the base class's success
 * or failure result.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.drouter.annotation.Router;
import com.didi.pay.HummerExternalPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;

/**
 * 打车支付页面
 * @info 支付页面
 */
@Router(path = "/activity/universalonecaractivity")
public class HummerOnecarPayActivity extends HummerPayBaseActivity {

    /**
     * Filled by createRootView and read by createContainerView, so that call order must hold.
     */
    private ViewGroup rootView;
    private HummerExternalPayView payView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void startPay() {
        // A failed check on params and the pay view logs, reports and closes the page before any
        // pay handler is created.
        if (CheckNullUtil.checkArrayEmpty(params, payView4)) {
            PayLog.logError("HummerPay", "HummerOnecarPayActivity", "required params could not be null.");
            TrackerHolder.getInstance().
                    event("PARAMS_ERROR", "required params is null", null).
                    throwable(new IllegalArgumentException()).
                    module("HummerOnecarPayActivity").
                    put("params", params != null ? params.toString() : null).level(1).report();
            finish();
            return;
        }
        // No type is forced here; params.type stays as fillPayParams copied it.
        payHandler = new HummerPayBizManager(this, params, payView4);
        payView4.initManager();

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
        payView4 = new HummerExternalPayView(this);
        return payView4;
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
