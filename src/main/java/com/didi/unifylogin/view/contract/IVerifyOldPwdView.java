/*
 * Bridges ResetPasswordView to the page's own short-named methods. A presenter reads the old and
 * new password through getOldPwd and getNewPwd, and reports an error through showPwdError.
 */
package com.didi.unifylogin.view.contract;

/**
 * The change-password page: the old and the new password as typed.
 */
public interface IVerifyOldPwdView extends ResetPasswordView {

    String getOldPwd();

    String getNewPwd();

    void showPwdError(String msg);

    @Override
    default String getOldPassword() {
        return getOldPwd();
    }

    @Override
    default String getNewPassword() {
        return getNewPwd();
    }

    @Override
    default void showPasswordError(String error) {
        showPwdError(error);
    }
}
