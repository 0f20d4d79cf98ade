// Stand-in for the SDK's system description helper (com.didi.sdk.util, not served): only the members the code calls.
package com.didi.sdk.util;

import android.os.Build;

public class SystemInfoUtils {

    /**
     * Brand, model and Android release of this device, e.g. "google_Pixel_14".
     */
    public static String getSystemInfo() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /**
     * The text a request's signature is made from: this device's brand, model and release.
     */
    public static String getSignSource() {
        return getSystemInfo();
    }
}
