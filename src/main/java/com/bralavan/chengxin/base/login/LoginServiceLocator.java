package com.bralavan.chengxin.base.login;

public class LoginServiceLocator {

    private static LoginService instance;

    /**
     * Caches the first result; a null from the router is retried on each call.
     */
    public static LoginService getService() {
        if (instance == null) {
            instance = (LoginService) com.didi.drouter.a.a_2.a(LoginService.class).a(new Object[0]);
        }
        return instance;
    }
}
