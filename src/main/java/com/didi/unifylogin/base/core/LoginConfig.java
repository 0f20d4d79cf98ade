package com.didi.unifylogin.base.core;

import com.didi.unifylogin.base.net.EnvConfig;
import com.didi.unifylogin.base.net.NetConfig2;
import com.didi.unifylogin.base.storage.AccountStore;

/**
 * Plain settings bag passed to LoginSdk.init; fields may be left null.
 */
public class LoginConfig {

    public boolean enabled;
    public NetConfig2 config;
    public AccountStore store;
    public EnvConfig env;


}
