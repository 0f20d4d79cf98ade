/*
 * Declares, on top of BaseContract, the two actions the email page triggers on its presenter. Each
 * implementation decides what they do.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.BaseContract;

/**
 * The email page's presenter: load the email's state, send the activation mail.
 */
public interface IPreSetEmailPresenter extends BaseContract {

    void loadEmailInfo();

    void sendActivateEmail();
}
