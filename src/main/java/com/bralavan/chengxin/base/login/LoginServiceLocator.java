/*
 * Caches the LoginService found through DRouter; a null result is looked up again on the next
 * call.
 */
package com.bralavan.chengxin.base.login;

public class LoginServiceLocator {

    private static LoginService instance;

    public static LoginService getService() {
        if (instance == null) {
            instance = com.didi.drouter.api.DRouter.build(LoginService.class).getService();
        }
        return instance;
    }
}
