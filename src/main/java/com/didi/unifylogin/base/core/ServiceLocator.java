/*
 * Static slots for the network config, account store and environment, filled by LoginSdk.init.
 * Each getter returns null until its setter has run, and a later setter call replaces the value
 * for every reader.
 */
package com.didi.unifylogin.base.core;

import com.didi.unifylogin.base.net.EnvConfig;
import com.didi.unifylogin.base.net.NetConfig2;
import com.didi.unifylogin.base.storage.AccountStore;

public class ServiceLocator {
    private static NetConfig2 config;
    private static AccountStore store;
    private static EnvConfig env;

    public static NetConfig2 getConfig() {
        return config;
    }

    public static void setConfig(NetConfig2 config) {
        ServiceLocator.config = config;
    }

    public static AccountStore getStore() {
        return store;
    }

    public static void setStore(AccountStore store) {
        ServiceLocator.store = store;
    }

    public static EnvConfig getEnv() {
        return env;
    }

    public static void setEnv(EnvConfig env) {
        ServiceLocator.env = env;
    }

}
