/*
 * The calls a page makes on its presenter; AbsLoginBaseFragment runs onInit and then start once
 * its views are bound.
 */
package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.utils.LoginState;

/**
 * A page's presenter as its fragment holds it: lifecycle steps and moving on.
 */
public interface IPresenter {

    void start();

    void onInit();

    void onLoad();

    void onBack();

    void next();

    void goToState(LoginState state);
}
