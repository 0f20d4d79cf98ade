package com.didi.unifylogin.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.unifylogin.action.SignOutManager;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.view.LoginActivity;

/**
 * The login SDK as the host app sees it: the actions (sign in, sign out), the signed-in account
 * (store), the login/logout listeners (functions).
 */
public class OneLoginFacade {

    private static final Action ACTION = new Action();
    private static final Store STORE = new Store();
    private static final Functions FUNCTIONS = new Functions();
    private static final Config CONFIG = new Config();

    public static Action getAction() {
        return ACTION;
    }

    public static Store getStore() {
        return STORE;
    }

    public static Functions getFunctions() {
        return FUNCTIONS;
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static class Action {

        /**
         * Signs out: the passport is told, the session is cleared and logout listeners run.
         */
        public void signOut(Context context) {
            new SignOutManager().signOut(context, "userLogout");
        }

        /**
         * Opens the login pages.
         */
        public void startLogin(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class Store {

        /**
         * Signed in: a ticket is held.
         */
        public boolean isLoggedIn() {
            return !TextUtils.isEmpty(LoginSession.getInstance().getTicket());
        }

        /**
         * The signed-in phone number (the mini program's "phone", the push registry's phone).
         */
        public String getPhone() {
            return LoginSession.getInstance().getCell();
        }

        public String getTicket() {
            return LoginSession.getInstance().getTicket();
        }
    }

    public static class Functions {

        public void addLoginListener(LoginListeners.LoginResultListener listener) {
            LoginListenerHub.getLoginListeners().add(listener);
        }

        public void addLogoutListener(LoginListeners.LogoutListener listener) {
            LoginListenerHub.getLogoutListeners().add(listener);
        }

        public void removeLoginListener(LoginListeners.LoginResultListener listener) {
            LoginListenerHub.getLoginListeners().remove(listener);
        }

        public void removeLogoutListener(LoginListeners.LogoutListener listener) {
            LoginListenerHub.getLogoutListeners().remove(listener);
        }
    }

    /**
     * Settings the host sets before it opens the login pages.
     */
    public static class Config {
        private boolean fromHost;

        public void setFromHost(boolean fromHost) {
            this.fromHost = fromHost;
        }
    }
}
