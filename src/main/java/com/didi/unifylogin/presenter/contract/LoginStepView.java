package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.presenter.ability.IPreSetEmailPresenter;

import com.didi.unifylogin.base.presenter.BaseContract;

/**
 * Contract for a login step with help and sign-in.
 */
public interface LoginStepView extends IPreSetEmailPresenter {

    void openHelp();

    void signIn();

    /**
     * The email page loads the email's state through next() and mails the link through openHelp().
     */
    @Override
    default void loadEmailInfo() {
        next();
    }

    @Override
    default void sendActivateEmail() {
        openHelp();
    }
}
