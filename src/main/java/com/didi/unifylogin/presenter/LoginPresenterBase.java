/*
 * Base presenter for login flow pages that also serve third-party logins. Going back keeps the
 * loading indicator only when keepLoading is set, and next always moves to the login problem step.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.ThirdPartyLoginView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.LoginFlowView;

public abstract class LoginPresenterBase<V extends LoginFlowView> extends BasePresenter<V> implements ThirdPartyLoginView {
    public LoginPresenterBase(@NonNull V view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void onBack()
    {
        // The base onBack runs first; keepLoading, an inherited flag, decides whether loading
        // stays visible afterwards.
        super.onBack();
        if (!keepLoading) {
            view.dismissLoading();
        }
    }

    @Override
    public void next()
    {
        navigateTo(LoginState.STATE_LOGIN_PROBLEM);
    }
}
