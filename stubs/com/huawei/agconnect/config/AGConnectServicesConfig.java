package com.huawei.agconnect.config;

import android.content.Context;

/**
 * Stand-in for the Huawei AppGallery Connect config (not served): the app ships no
 * agconnect-services.json, so no value is set.
 */
public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
