package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

/**
 * Contract for a login step with help and sign-in.
 */
public interface LoginStepView extends BaseContract {

    void openHelp();

    void signIn();
}
