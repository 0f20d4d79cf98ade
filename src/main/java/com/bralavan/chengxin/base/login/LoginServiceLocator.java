package com.bralavan.chengxin.base.login;

import com.didi.drouter.api.DRouter;

public class LoginServiceLocator {

    private static LoginService instance;

    /**
     * Caches the first result; a null from the router is retried on each call.
     */
    public static LoginService getService() {
        if (instance == null) {
            instance = DRouter.build(LoginService.class).getService();
        }
        return instance;
    }
}
