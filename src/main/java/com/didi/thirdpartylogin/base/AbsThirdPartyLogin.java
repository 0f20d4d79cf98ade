/*
 * Base for one sign-in method. Name and type come from getText and getChannel, availability comes
 * from isSupported, and every login call ends in startLogin. The defaults return null, return
 * true, and do nothing, so a subclass overrides these to take part.
 */
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.util.Log;

/**
 * A third-party sign-in with its app id; subclasses start the party's own flow and answer
 * through a LoginCallback.
 */
public abstract class AbsThirdPartyLogin extends ThirdPartyLoginBase {

    protected final String appId;

    public AbsThirdPartyLogin(String appId) {
        this.appId = appId;
    }

    @Override
    public String getName() {
        return getText();
    }

    @Override
    public String getType() {
        return getChannel();
    }

    public String getText() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isAvailable() {
        // Defaults to isSupported. ThirdPartyLoginItem shows the entry as disabled when this is
        // false.
        return isSupported();
    }

    public boolean isOneKey() {
        return false;
    }

    public void startLogin(Activity activity, LoginCallback callback) {
    }

    public void login(Activity activity, LoginCallback callback) {
        startLogin(activity, callback);
    }

    public void login(Activity activity, ThirdPartyLoginCallback callback) {
        // The cast picks the LoginCallback overload, which works because ThirdPartyLoginCallback
        // extends it; both overloads reach startLogin.
        login(activity, (LoginCallback) callback);
    }

    protected void log(String msg) {
        Log.i("ThirdPartyLogin", msg);
    }
}
