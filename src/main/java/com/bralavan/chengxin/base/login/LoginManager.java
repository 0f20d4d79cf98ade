/*
 * Most methods read through the LoginService that the router locates, so they follow the store
 * behind that service. isLogin, getAvatar and UserData.isVisitor read UserSessionStore directly
 * instead. isLoggedIn and UserManager.isLogin give the same answer as isLogin.
 */
package com.bralavan.chengxin.base.login;

import android.text.TextUtils;

/**
 * The shop account as the app's pages read it, over the router's LoginService.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final UserData USER_DATA = new UserData();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static UserData getUserData() {
        return USER_DATA;
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private static LoginService service() {
        return LoginServiceLocator.getService();
    }

    /**
     * Signed in to the shop: a shop token is held for a session that is not a visitor's.
     */
    public boolean isLogin() {
        // A token held by a visitor session still reads as not signed in.
        return !TextUtils.isEmpty(getToken()) && !UserSessionStore.getInstance().isVisitor();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getToken() {
        return service().getToken();
    }

    public int getCityId() {
        return service().getCityId();
    }

    /**
     * The shop user id, 0 before a sign-in.
     */
    public int getUserId() {
        // Null, empty, non-numeric or out-of-int-range text throws NumberFormatException and
        // yields 0; e.g. "1024" gives 1024, while "3000000000" gives 0.
        try {
            return Integer.parseInt(service().getUid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUid() {
        return service().getUid();
    }

    /**
     * The avatar from the shop's user info, empty until a sign-in brought one.
     */
    public String getAvatar() {
        return UserSessionStore.getInstance().getAvatar();
    }

    /**
     * A user the shop asks for more details (needUserInfo set at sign-in) is new.
     */
    public boolean isNewUser() {
        // Only the value 1 counts as new; 0 or any other value does not.
        return service().getNeedUserInfo() == 1;
    }

    /**
     * Forgets the shop session; the passport sign-out is the login SDK's
     * (OneLoginFacade.getAction().signOut(context)).
     */
    public void logout() {
        service().clearSession();
    }

    /**
     * What the shop knows of the user after a sign-in.
     */
    public static class UserData {

        public long getLeaderUid() {
            return service().getLeaderUid();
        }

        public boolean isOpen() {
            return service().isCoordCityOpened();
        }

        public boolean isVisitor() {
            return UserSessionStore.getInstance().isVisitor();
        }
    }
}
