package com.bralavan.chengxin.messagecenter;

import com.didi.drouter.annotation.Service;
import com.didi.unifylogin.api.o;
import com.bralavan.chengxin.base.login.LoginServiceLocator;

/**
 * Registered under the alias "nimble", which PushConfig also uses.
 */
@Service(alias = "nimble", function = com.didi.sdk.data.UserDataGenerator.class)
public class MessageCenterService extends com.didi.sdk.messagecenter.AbstractAccountDeviceInfo {
    @Override
    public String getPhone() {
        return o.b().b();
    }

    @Override
    public String getUid() {
        return LoginServiceLocator.getService().getUid();
    }

    @Override
    public String getToken() {
        return o.b().e();
    }

    @Override
    public boolean isLogin() {
        return o.b().a();
    }

    @Override
    public String u() {
        // Fixed value returned to the message center base class on every call.
        return "2004";
    }
}
