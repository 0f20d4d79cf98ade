package com.didi.unifylogin.base.presenter;

/**
 * What every login page asks of its presenter: lifecycle steps and moving on.
 */
public interface BaseContract {

    void start();

    void onInit();

    void onLoad();

    void onBack();

    void next();

    void goToState(com.didi.unifylogin.utils.LoginState state);
}
