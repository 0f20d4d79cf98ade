/*
 * Lists what a code-entry page must do for its presenter: give back or clear the typed code, go
 * back, retitle itself, restart the code timer, and show the blocked, wrong-code, limit and
 * failed-login states.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface ChangeCellView extends LoginPageView {

    void clearCode();

    String getCode();

    String getInputCode();

    void goBack();

    void resetCodeTimer();

    void setTitle(String title);

    void showAccountBlocked();

    void showCodeError();

    void showCodeLimit();

    void showLoginFailed();

}
