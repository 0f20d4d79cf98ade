/*
 * Builds the passport base URL by joining a host with the fixed path, through a single shared
 * instance. The host comes from the EnvConfig that ServiceLocator supplies, or is the built-in
 * host when that config is absent or its host is null or empty. LoginModel compares this URL on
 * every getInstance call to decide whether to rebuild its api.
 */
package com.didi.unifylogin.base.net;

import android.text.TextUtils;

import com.didi.unifylogin.base.core.ServiceLocator;

/**
 * Resolves the passport base URL: the environment's host when one is set, else production.
 */
public class ApiHosts {

    static final String PASSPORT_HOST = "https://passport.example";
    static final String PATH = "/passport/login/v5";

    private static final ApiHosts INSTANCE = new ApiHosts();
    private static boolean enabled;

    public static ApiHosts getInstance() {
        return INSTANCE;
    }

    public static void setEnabled(boolean enabled) {
        ApiHosts.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public String getBaseUrl() {
        EnvConfig env = ServiceLocator.getEnv();
        String host = env == null || TextUtils.isEmpty(env.getPassportHost()) ? PASSPORT_HOST : env.getPassportHost();
        return host + PATH;
    }
}
