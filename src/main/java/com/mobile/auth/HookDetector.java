/*
 * Returns true when the named class can be loaded through Class.forName in this process, and false
 * when loading throws ClassNotFoundException. The context argument is not used.
 */
package com.mobile.auth;

import android.content.Context;

/**
 * Looks for a hooking framework loaded into the process.
 */
public class HookDetector {

    public static boolean isHooked(Context context) {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
