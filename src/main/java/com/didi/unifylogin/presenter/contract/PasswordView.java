/*
 * Contract for a password page: forgot-password, submitting a new password, confirm and cancel
 * actions.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface PasswordView extends BaseContract {

    void onForgotPassword();

    void resetPassword(String password);

    void onConfirm();

    void onCancel();
}
