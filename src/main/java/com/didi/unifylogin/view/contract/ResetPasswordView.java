/*
 * Lets the presenter read the old and new password and show a password error.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface ResetPasswordView extends LoginPageView {

    String getNewPassword();

    String getOldPassword();

    void showPasswordError(String error);

}
