/*
 * Adds nothing to BasePresenter but the ILoginBasePresenter type, so its hooks are BasePresenter's
 * empty ones and its state moves go through switchState.
 */
package com.didi.unifylogin.base.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * Presenter of a page with no flow logic of its own: it only moves between states.
 */
public class LoginBasePresenter<V extends LoginPageView> extends BasePresenter<V> implements ILoginBasePresenter {

    public LoginBasePresenter(@NonNull V view, @NonNull Context context) {
        super(view, context);
    }
}
