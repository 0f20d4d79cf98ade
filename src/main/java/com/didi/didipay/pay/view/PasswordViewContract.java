/*
 * Lets a host drive the password page through its states and set its callback, close icon, back
 * handling and agreement tick. showError carries an error number, message, trace id and the
 * ErrorAction for the error view.
 */
package com.didi.didipay.pay.view;

import android.view.View;

import com.didi.didipay.pay.callback.PasswordCallback;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * The password page as its host drives it: one of content, loading, error, success or result.
 */
public interface PasswordViewContract {
    void showLoading();

    void showContent();

    void showError(int errnoCode, String errorMsg, String traceId, DidipayErrorStateView.ErrorAction action);

    void showSuccess(String hint);

    void resetPassword();

    void setBackAble(boolean backAble);

    void showResult(DidipayResultInfoResponse resultInfoResponse);

    void setAgreementChecked(boolean isChecked);

    void setCallback(PasswordCallback callback);

    void setCloseDrawable(int resId);

    View getView();
}
