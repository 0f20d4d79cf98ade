/*
 * Leaves the settings JSON to subclasses and answers getToken from the login module's LoginSwitch.
 */
package com.didi.sdk.push;

import com.didi.unifylogin.api.LoginSwitch;

/**
 * Supplies the push connection's settings as JSON: an "l" array of push items, and, as the
 * registered TokenProvider2, the signed-in user's token.
 */
public abstract class BasePushConfigProvider implements TokenProvider2 {
    public abstract String getConfigJson();

    @Override
    public String getToken() {
        // The token is read on every call, so one issued after sign-in reaches the push side
        // without registering again.
        return LoginSwitch.getInstance().getToken();
    }
}
