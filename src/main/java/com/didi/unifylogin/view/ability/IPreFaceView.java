/*
 * Gives the face sign-in guide page a fixed answer to openFaceLogin, which navigates from the
 * page's current state to the password state.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.LoginGuideViewImpl;

/**
 * The page before face sign-in.
 */
public interface IPreFaceView extends LoginGuideViewImpl {

    /**
     * The other way offered under face sign-in (type 2) is the password.
     */
    @Override
    default void openFaceLogin() {
        LoginNavigator.navigate(getState(), LoginState.STATE_PASSWORD, this);
    }
}
