/*
 * A static holder for one ParamsProvider, which the host installs and the payment code reads back.
 */
package com.didi.payment.base.config;

import android.content.Context;

import java.util.HashMap;

/**
 * What the host app gives the payment pages: the base parameters of their requests, and a way to
 * send the user to sign in.
 */
public class PayBaseConfig {

    /**
     * Null until setParamsProvider runs, so readers must check for null. A later call replaces the
     * earlier provider.
     */
    private static ParamsProvider paramsProvider;

    public interface ParamsProvider {
        HashMap<String, Object> getBaseParams(Context context);

        void callLogin(Context context);
    }

    public static void setParamsProvider(ParamsProvider provider) {
        paramsProvider = provider;
    }

    public static ParamsProvider getParamsProvider() {
        return paramsProvider;
    }
}
