/*
 * Supplies account data to the message center SDK. Phone, ticket and login state come from the
 * login store, the uid comes from the login service locator, and u() returns a fixed string. The
 * class is registered as a service under the alias nimble for UserDataGenerator.
 */
package com.bralavan.chengxin.messagecenter;

import com.didi.drouter.annotation.Service;
import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.base.login.LoginServiceLocator;

@Service(alias = "nimble", function = com.didi.sdk.data.UserDataGenerator.class)
public class MessageCenterService extends com.didi.sdk.messagecenter.AbstractAccountDeviceInfo {
    @Override
    public String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    @Override
    public String getUid() {
        return LoginServiceLocator.getService().getUid();
    }

    @Override
    public String getToken() {
        return OneLoginFacade.getStore().getTicket();
    }

    @Override
    public boolean isLogin() {
        return OneLoginFacade.getStore().isLoggedIn();
    }

    @Override
    public String u() {
        return "2004";
    }
}
