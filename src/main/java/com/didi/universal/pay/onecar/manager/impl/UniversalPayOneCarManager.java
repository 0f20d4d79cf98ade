/*
 * Reuses the passenger payment manager for a PaymentMainView. It builds the business manager from
 * the fragment or activity, the params and the view, then binds a payment-options listener that
 * forwards each option event to the inherited action callback. Option picks, errors, readiness and
 * results therefore reach the business manager through the same handlers as the passenger
 * cashier's buttons, and messages go straight to the business manager.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.onecar.manager.IUniversalPayOneCarManager;
import com.didi.universal.pay.onecar.view.contract.PaymentMainView;
import com.didi.universal.pay.onecar.view.contract.PaymentOptionsListener;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

/**
 * The one-car cashier's manager: the passenger manager's flow, driven by the payment options of a
 * PaymentMainView.
 */
@Keep
public class UniversalPayOneCarManager extends UniversalPayPsngerManager implements IUniversalPayOneCarManager {

    public UniversalPayOneCarManager(Fragment fragment, UniversalPayParams params, PaymentMainView view) {
        // This uses the protected constructor, so no bindPayActions call is made. The options
        // listener bound below takes its place.
        super(fragment.getContext(), UniversalBizManagerFactory.get(fragment, params, view), view);
        // optionsListener is already set here, because field initializers run after super returns
        // and before the rest of the constructor body.
        view.bindPaymentOptions(optionsListener);
    }

    public UniversalPayOneCarManager(Activity activity, UniversalPayParams params, PaymentMainView view) {
        super(activity, UniversalBizManagerFactory.get(activity, params, view), view);
        view.bindPaymentOptions(optionsListener);
    }

    private final PaymentOptionsListener optionsListener = new PaymentOptionsListener() {
        @Override
        public void onOptionSelected(int payOption, int payChannel, String channelId) {
            // Picking an option counts as selecting its channel: payChannel goes on as the pay
            // type, with selected set to true.
            getViewListener().onStateChanged(payChannel, true);
        }

        @Override
        public void onMessage(String message) {
            // Messages bypass the action callback and go straight to doOmegaEvent.
            getBusinessManager().doOmegaEvent(message);
        }

        @Override
        public void onError(String error) {
            getViewListener().onFail(error);
        }

        @Override
        public void onReady() {
            getViewListener().onReady();
        }

        @Override
        public void onFinish() {
            getViewListener().onFinish();
        }

        @Override
        public void onStateChanged(int payType, boolean selected) {
            getViewListener().onStateChanged(payType, selected);
        }

        @Override
        public void onResult(int payType, String url) {
            getViewListener().onResult(payType, url);
        }
    };
}
