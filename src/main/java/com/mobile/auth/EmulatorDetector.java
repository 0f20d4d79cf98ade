/*
 * Flags an emulator when the build fingerprint starts with "generic" or contains "emulator", or
 * when the model contains either of the two marker texts. The context argument is not used.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator image by its build fingerprint and model.
 */
public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        // Null build fields become empty strings, so the string tests below can't throw.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for");
    }
}
