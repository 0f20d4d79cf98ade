/*
 * Process-wide slot for the Context given at startup. Setting null throws NullPointerException,
 * and so does reading before any set.
 */
package com.bralavan.chengxin.base.util;

import android.content.Context;

public final class AppContextHolder {

    private static Context appContext;

    public static void setAppContext(Context context) {
        if (context == null) {
            throw new NullPointerException("Can not use null initialized application context");
        }
        appContext = context;
    }


    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("application uninitialized");
        }
        return appContext;
    }
}
