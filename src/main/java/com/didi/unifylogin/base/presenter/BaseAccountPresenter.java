/*
 * Adds no behaviour to BasePresenter, only the BaseAccountContract type. Its goToNextStep finishes
 * with -1, which on an account page just closes the page.
 */
package com.didi.unifylogin.base.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * Presenter of an account page reached from settings (signed in).
 */
public class BaseAccountPresenter<V extends LoginPageView> extends BasePresenter<V> implements BaseAccountContract {

    public BaseAccountPresenter(@NonNull V view, @NonNull Context context) {
        super(view, context);
    }
}
