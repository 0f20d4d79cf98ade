/*
 * Holds a static LoginApi, returned as is by getService, and a public enabled flag.
 */
package com.didi.unifylogin.holder;

import com.didi.unifylogin.base.core.LoginApi;

public class LoginServiceHolder {

    private static LoginApi service;
    public static boolean enabled;
    public static LoginApi getService() {
        return service;
    }

}
