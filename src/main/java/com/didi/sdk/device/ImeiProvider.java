/*
 * Gets the IMEI through SystemUtil; the passed Context is not consulted.
 */
package com.didi.sdk.device;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;

/**
 *
 * 功能描述：获取IMEI
 */
public class ImeiProvider {

    public static String getImei(Context ctx) {
        return SystemUtil.getIMEI();
    }
}
