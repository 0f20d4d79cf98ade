/*
 * All three accessors return the same LoginSwitch singleton, so state set through one is seen
 * through the others.
 */
package com.didi.unifylogin.api;

/**
 * Entry points of the login SDK under the names the debug and web pages use.
 */
public class LoginApi {

    public static LoginSwitch getActionApi() {
        return LoginSwitch.getInstance();
    }

    public static LoginSwitch getStoreApi() {
        return LoginSwitch.getInstance();
    }

    public static LoginSwitch getStore() {
        return LoginSwitch.getInstance();
    }
}
