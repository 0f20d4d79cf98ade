/*
 * Holds no state; each getter reads a live source. The visitor flag comes from UserSessionStore
 * and the phone from LoginSession. The token and uid come from the LoginService that
 * LoginServiceLocator returns at call time.
 */
package com.didi.unifylogin.api;

import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.UserSessionStore;
import com.didi.unifylogin.session.LoginSession;

/**
 * The shop account of the signed-in user, as web pages read it: visitor or not, phone, shop
 * token (jwt), shop user id.
 */
public class LoginUserInfo {

    public boolean isVisitor() {
        return UserSessionStore.getInstance().isVisitor();
    }

    public String getPhone() {
        return LoginSession.getInstance().getCell();
    }

    public String getToken() {
        // The service is looked up on every call, so a change of the located service takes effect
        // on the next call.
        LoginService service = LoginServiceLocator.getService();
        return service.getToken();
    }

    public String getUid() {
        return LoginServiceLocator.getService().getUid();
    }
}
