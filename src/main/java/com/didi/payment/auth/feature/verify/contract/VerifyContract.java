/*
 * Declares the two sides of the pay-method verification screen. The presenter loads pay methods,
 * queries identity and launches channels per action code, and drives the view through its loading,
 * panel, failure and finish calls.
 */
package com.didi.payment.auth.feature.verify.contract;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.param.VerifyParam;

public interface VerifyContract {

    interface View2 {

        Fragment getFragment();

        Context getContext();

        void showPayPanel();

        void showLoading(String loading);

        void hideLoading();

        void showPayMethods(VerifyBean bean);

        void showNoPayMethods();

        void showVerifyFailed();

        void finishPage();
    }

    interface Presenter {

        void setParam(VerifyParam param, FeatureCallback callback);

        void loadPayMethods(int unifiedProductId, boolean isRetry);

        void verifyIdentity(int channel, int type, String id);

        void checkIdentity(int channel);

        void handleAction(int action);

        /**
         * In VerifyPresenterImpl this is false from the start of a WeChat launch until that
         * launch's result listener fires.
         */
        boolean isIdle();

    }
}
