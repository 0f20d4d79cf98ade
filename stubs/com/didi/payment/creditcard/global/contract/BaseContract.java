package com.didi.payment.creditcard.global.contract;

import android.content.Context;

/**
 * Stand-in for the global card SDK's base page contract (not in the tree).
 */
public interface BaseContract {
    interface BaseView {
        void showToast(String msg);

        void hideTitleBarLoading(String msg);

        void showTitleBarLoading(String msg);

        void hideLoading();

        Context getContext();
    }
}
