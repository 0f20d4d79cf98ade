/*
 * Contract implemented by EmailSignInPresenter, with one action that submits the typed email.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface EmailInputView extends BaseContract {

    void submitEmail();
}
