/*
 * A thin wrapper over one BaseOneKeyLogin. Its channel is that login's id, and starting it hands
 * the activity and callback straight to that login's login method.
 */
package com.didi.thirdpartylogin.base.onekey;

import android.app.Activity;

import com.didi.thirdpartylogin.base.LoginCallback;

/**
 * Starts the one-key sign-in: the carrier's token comes back through the callback.
 */
public class OneKeyLogin {

    private final BaseOneKeyLogin login;

    public OneKeyLogin(BaseOneKeyLogin login) {
        this.login = login;
    }

    public String getChannel() {
        return login.getLoginId();
    }

    public void startLogin(Activity activity, LoginCallback callback) {
        login.login(activity, callback);
    }
}
