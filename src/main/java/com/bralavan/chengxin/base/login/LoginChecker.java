/*
 * Decides whether an action may go ahead given the login state, and starts the login flow when it
 * may not. The single instance uses double-checked locking on a volatile field. Checks combine two
 * sources: LoginManager or the routed LoginService, and OneLoginFacade's store. The one-argument
 * checkLogin runs only when a class probed once at class load is present.
 */
package com.bralavan.chengxin.base.login;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.didi.unifylogin.api.OneLoginFacade;

/**
 * 登录校验
 */
public class LoginChecker {

    private static volatile LoginChecker instance = null;

    /**
     * The static block below runs after this initializer, so the probe result is the value that
     * holds.
     */
    private static boolean isMelonPresent = false;

    private LoginChecker() {
    }

    public static LoginChecker getInstance() {
        if (instance == null) {
            synchronized (LoginChecker.class) {
                if (instance == null) {
                    instance = new LoginChecker();
                }
            }
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return LoginServiceLocator.getService().isLoggedIn();
    }

    /**
     * The shop account is not signed in.
     */
    public boolean isLoginNeeded() {
        return !LoginManager.getInstance().isLogin();
    }

    /**
     * Stops an action that needs the shop account: true when not signed in, and then opens the
     * login page when goLogin is set.
     */
    public boolean interceptIfNotLoggedIn(Context context, boolean goLogin) {
        if (LoginManager.getInstance().isLogin()) {
            return false;
        }
        if (goLogin) {
            OneLoginFacade.getAction().startLogin(context);
        }
        return true;
    }

    public boolean checkLogin(Context context) {
        // If the probed class is absent, this returns false without reading login state or opening
        // any page.
        return checkLogin(context, isMelonPresent);
    }

    static {
        isMelonPresent = checkMelonPresent();
    }

    private static boolean checkMelonPresent() {
        boolean flag = true;
        try {
            Class.forName("com.bralavan.chengxin.melon.MelonMall");
        } catch (ClassNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    public boolean checkLogin(Context context, boolean shouldCheck) {
        if (!shouldCheck) {
            return false;
        }

        // Holds OneLoginFacade's store flag; the return line traces the three outcomes.
        boolean isTokenInvalid = OneLoginFacade.getStore().isLoggedIn();
        boolean isLoggedIn = isLoggedIn();

        if (isTokenInvalid && isLoggedIn) {
            ToastHelper.showToast(context, "token \u5931\u6548\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
            LoginStateManager.getInstance().runPendingAction();
        }

        // Calls OneLoginFacade.getAction().startLogin(context) only when OneLoginFacade.getStore().isLoggedIn() is false.
        if (!isTokenInvalid) {
            OneLoginFacade.getAction().startLogin(context);
        }

        // Store flag false: the login page is opened and this returns true. Store and service both
        // logged in: a toast shows, the pending action runs, and this returns true. Store true but
        // service not logged in: this returns false with no side effect.
        return !isTokenInvalid || isLoggedIn;
    }

}
