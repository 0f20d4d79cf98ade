/*
 * Contract implemented by SetPasswordPresenter2, with one action that submits a new password.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseAccountContract;

public interface PasswordSetView extends BaseAccountContract {

    void resetPassword(String password);
}
