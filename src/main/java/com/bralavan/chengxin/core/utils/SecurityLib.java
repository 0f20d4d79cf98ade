/*
 * Produces a token for the device as a digest of a device fingerprint joined with a digest of the
 * system build.prop modification time, and keeps it in a static field for the life of the process.
 */
package com.bralavan.chengxin.core.utils;

import android.content.Context;

import java.io.File;

public final class SecurityLib {
    private static volatile String cachedToken;

    private static native String decodeToken(Context context, String token);

    public static String getToken(Context context) {
        // A null context gives null and leaves the cache untouched.
        if (context == null) {
            return null;
        }
        if (cachedToken == null) {
            synchronized (SecurityLib.class) {
                cachedToken = com.didichuxing.foundation.util.DigestUtil.digest(buildFingerprint(context));
            }
        }
        return cachedToken;
    }

    // Device fingerprint combined with a digest of the system build.prop modification time.
    private static String buildFingerprint(Context context) {
        // File.lastModified returns 0 when the file cannot be read, so the second digest then
        // comes from the string 0.
        return com.bralavan.chengxin.core.utils.DeviceFingerprint.getFingerprint(context) + com.didichuxing.foundation.util.DigestUtil.digest(String.valueOf(new File("/system/build.prop").lastModified()));
    }

    private SecurityLib() {
    }
}
