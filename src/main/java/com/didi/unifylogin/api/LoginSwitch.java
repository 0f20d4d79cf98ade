/*
 * One singleton behind many alias getters. State questions read LoginSession, the passport switch
 * reads ApiHosts, starting a login goes through OneLoginFacade, and result listeners live in
 * LoginListenerHub. The only state it holds itself is the new-user flag.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.base.net.ApiHosts;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;

/**
 * Login state and actions under the names the SDK's pages and the app's bridges use.
 */
public class LoginSwitch {

    private static final LoginSwitch INSTANCE = new LoginSwitch();
    /**
     * A plain in-memory flag. It is false until set and is not saved, so it resets when the
     * process starts again.
     */
    private boolean newUserEnabled;

    public static LoginSwitch getInstance() {
        return INSTANCE;
    }

    public static LoginSwitch getState() {
        return INSTANCE;
    }

    public static LoginSwitch getLoginState() {
        return INSTANCE;
    }

    public static LoginSwitch getStore() {
        return INSTANCE;
    }

    public static LoginSwitch getAction() {
        return INSTANCE;
    }

    public static LoginSwitch getLoginAction() {
        return INSTANCE;
    }

    public static LoginSwitch getLoginFunctions() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        // A null or empty ticket counts as signed out.
        return !TextUtils.isEmpty(LoginSession.getInstance().getTicket());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getUserId() {
        return LoginSession.getInstance().getUid();
    }

    public String getPhone() {
        return LoginSession.getInstance().getCell();
    }

    public String getToken() {
        return LoginSession.getInstance().getTicket();
    }

    public String getCountryCallingCode() {
        // Always "+86", whatever the signed-in cell is.
        return "+86";
    }

    /**
     * The passport switch given to LoginSdk.init.
     */
    public boolean isEnabled() {
        return ApiHosts.isEnabled();
    }

    public boolean isNewUserEnabled() {
        return newUserEnabled;
    }

    public void setNewUserEnabled(boolean newUserEnabled) {
        this.newUserEnabled = newUserEnabled;
    }

    public void startLogin(Context context) {
        // Opens LoginActivity as a new task through OneLoginFacade.Action.
        OneLoginFacade.getAction().startLogin(context);
    }

    public void addListener(LoginListeners.LoginResultListener listener) {
        // These go to the hub's result listener list. That list comes from a different getter than
        // the login listener list that OneLoginFacade.Functions uses.
        LoginListenerHub.getResultListeners().add(listener);
    }

    public void removeListener(LoginListeners.LoginResultListener listener) {
        LoginListenerHub.getResultListeners().remove(listener);
    }
}
