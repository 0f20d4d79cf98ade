/*
 * Supplies the push connection settings that PushRegistry loads through DataLoader. Phone, ticket,
 * uid and login state come from the login layer, and host, port and app id are fixed values.
 * getRole returns businessId. The class is registered as a UserDataSource service under the alias
 * nimble.
 */
package com.bralavan.chengxin.messagecenter.push;

import com.didi.drouter.annotation.Service;
import com.didi.sdk.data.UserDataSource;
import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.base.login.LoginServiceLocator;

@Service(alias = "nimble", function = UserDataSource.class)
public class PushConfig implements UserDataSource, com.didi.sdk.push.a.PushServerSettings {

    /**
     * getRole() returns this, so PushRegistry sends it in place of the passenger role.
     */
    private static int businessId = 2264;

    @Override
    public String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    /**
     * Each getter reads the login layer on every call, so values reflect the account at the moment
     * PushRegistry builds its options.
     */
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

    /**
     * businessId is a static field that nothing here reassigns, so this never returns null.
     * setPushOptions therefore always takes the branch that passes 2264 to setChannelType.
     */
    @Override
    public Integer getRole() {
        return businessId;
    }

    @Override
    public String getHost() {
        return "push.example";
    }

    @Override
    public int getPort() {
        return 25641;
    }

    @Override
    public String getAppId() {
        return "YOUR_PUSH_APP_ID";
    }
}
