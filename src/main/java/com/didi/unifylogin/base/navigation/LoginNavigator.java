/*
 * Hands a state change from a page to its base activity, passing from, to and the page's messenger
 * on to showState.
 */
package com.didi.unifylogin.base.navigation;

import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.utils.LoginState;

/**
 * Moves the flow from one page to the page of another state, handing on the messenger.
 */
public class LoginNavigator {

    public static void navigate(LoginState from, LoginState to, LoginPageView page) {
        AbsLoginBaseActivity activity = page.getBaseActivity();
        // A page without a base activity makes the call a no-op.
        if (activity != null) {
            activity.showState(from, to, page.getMessenger());
        }
    }
}
