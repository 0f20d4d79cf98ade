package com.didi.unifylogin.api;

import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.login.UserSessionStore;
import com.didi.unifylogin.session.LoginSession;

/**
 * The shop account of the signed-in user, as web pages read it: b() visitor, c() phone,
 * e() shop token (jwt), f() shop user id.
 */
public class f {

    public boolean b() {
        return UserSessionStore.getInstance().isVisitor();
    }

    public String c() {
        return LoginSession.getInstance().getCell();
    }

    public String e() {
        LoginService service = LoginServiceLocator.getService();
        return service.getToken();
    }

    public String f() {
        return LoginServiceLocator.getService().getUid();
    }
}
