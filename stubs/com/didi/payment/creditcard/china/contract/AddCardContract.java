package com.didi.payment.creditcard.china.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the card SDK's add-card contract (not in the tree): what the presenter asks of the
 * page.
 */
public interface AddCardContract {
    interface View2 {
        Context getContext();

        FragmentActivity getFragmentActivity();

        void showLoading(String message);

        void hideLoading();

        void showErrorDialog(String btn1, String content, String message);

        void openWebPage(String url);

        String getAdyenErrorMsg();

        void setResultAndFinish();

        void showMessageDialog(String message);
    }
}
