/*
 * Forwards each call to LoginManager. getUserId returns the uid text as is, whereas
 * LoginManager.getUserId parses it and gives 0 when it is not a number.
 */
package com.bralavan.chengxin.base.login;

/**
 * The shop user as the home page reads it; the user id is the text the shop gave.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    public boolean isNewUser() {
        return LoginManager.getInstance().isNewUser();
    }

    public int getCityId() {
        return LoginManager.getInstance().getCityId();
    }

    public String getUserId() {
        return LoginManager.getInstance().getUid();
    }
}
