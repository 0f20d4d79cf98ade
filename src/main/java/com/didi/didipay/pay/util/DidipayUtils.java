/*
 * Reads the device's Android id, the device number sent with orders.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts the wallet sends with an order.
 */
public class DidipayUtils {
    /** The device number sent with an order: the Android id (apps may no longer read the IMEI). */
    public static String getIMEI(Context context) {
        // A null context and a missing id both give an empty string, so callers never get null.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
