/*
 * Reports root when any of the fixed paths exists. It checks them in order and stops at the first
 * one found.
 */
package com.mobile.auth;

import java.io.File;

/**
 * Looks for an su binary on the usual paths.
 */
public class RootDetector {

    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
