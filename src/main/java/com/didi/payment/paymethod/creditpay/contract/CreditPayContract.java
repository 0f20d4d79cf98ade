/*
 * Pairs the screen and presenter of the credit-pay signing flow: the presenter loads and signs,
 * and reports back through the View2 callbacks.
 */
package com.didi.payment.paymethod.creditpay.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.paymethod.server.bean.SignStatus;

public interface CreditPayContract {
    interface View2 {
        Context getContext();

        FragmentActivity getActivity();

        void showLoading(String loadingMsg);

        void dismissLoading();

        void onSignResult(int result);

        void showSignStatus(SignStatus signStatus);
    }

    interface Presenter {
        void fetchSignInfo();

        /**
         * CreditPayActivity passes 161 and 1.
         */
        void startSign(int channelId, int inWhere);
    }

}
