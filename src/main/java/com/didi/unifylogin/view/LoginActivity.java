package com.didi.unifylogin.view;

import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.utils.LoginState;

/**
 * The login pages' host the app opens; the flow starts at the phone number.
 */
public class LoginActivity extends AbsLoginBaseActivity {

    @Override
    protected LoginState getFirstState() {
        return LoginState.STATE_INPUT_PHONE;
    }
}
