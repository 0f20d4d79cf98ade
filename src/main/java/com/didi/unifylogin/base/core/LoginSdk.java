/*
 * Singleton entry point that installs a LoginConfig. init copies the config's network config,
 * store and environment into ServiceLocator, sets the ApiHosts switch, then makes the config the
 * shared LoginConfig instance.
 */
package com.didi.unifylogin.base.core;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.net.ApiHosts;
import com.didi.unifylogin.base.storage.StorageManager;

public class LoginSdk {

    private LoginSdk() {
    }

    /**
     * The Holder class delays creating the singleton until getInstance first runs, and class
     * initialisation creates it only once.
     */
    private static class Holder {
        public static final LoginSdk INSTANCE = new LoginSdk();
    }

    public static LoginSdk getInstance() {
        return Holder.INSTANCE;
    }

    public void init(@NonNull LoginConfig config) {
        ServiceLocator.setConfig(config.config);
        ServiceLocator.setStore(config.store);
        ServiceLocator.setEnv(config.env);

        ApiHosts.setEnabled(config.enabled);
        LoginConfig.setInstance(config);
    }

    public void setTag(String tag) {
        StorageManager.getInstance().setTag(tag);
    }

}
