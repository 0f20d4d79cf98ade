/*
 * The contract a presenter uses to reach its page: the host activity and context, toasts by text
 * or resource, error, hint and title text, and separate show and hide calls for loading and for
 * progress.
 */
package com.didi.unifylogin.base.view.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * What presenters ask of any page: its host, messages and the progress indicator.
 */
public interface BaseView {

    FragmentActivity getActivity();

    Context getContext();

    void showToast(String text);

    void showToast(int resId);

    void setError(String error);

    void setHintResId(int resId);

    void setTitleResId(int resId);

    void showLoading();

    void hideLoading();

    void showProgress();

    void hideProgress();
}
