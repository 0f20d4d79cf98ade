/*
 * Computes the screen type once from display metrics in a lazily built, synchronized singleton. It
 * also holds a pay type that callers set and read.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device facts the wallet pages lay out by: the screen type (2 for a tall screen, at least
 * twice as high as wide; 1 otherwise) and the pay type of the order on show (2 needs signing).
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final int screenType;
    private int payType;

    private DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Using the long and short sides makes rotation irrelevant: 1080 by 2160 gives 2, 1080 by
        // 1920 gives 1, and a zero side gives 1.
        screenType = shortSide > 0 && longSide >= 2 * shortSide ? 2 : 1;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The first context fixes the instance, and later calls ignore theirs; the application
            // context is kept whenever there is one.
            instance = new DeviceInfo(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
