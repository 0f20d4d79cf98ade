/*
 * Returns whatever NetConfig2 the ServiceLocator holds at call time; nothing is cached here.
 */
package com.didi.unifylogin.base.api;

import com.didi.unifylogin.base.core.ServiceLocator;
import com.didi.unifylogin.base.net.NetConfig2;

/**
 * The login SDK's settings as the account pages read them.
 */
public class LoginBaseApi {

    public static NetConfig2 getConfig() {
        return ServiceLocator.getConfig();
    }
}
