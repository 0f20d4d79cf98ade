package com.bytedance.boost_multidex;

import android.content.Context;

/**
 * Stand-in for the multidex loader (not served). On this host all classes sit on one class path,
 * so there are no secondary dex files to install.
 */
public class BoostMultiDex {

    public static void install(Context context) {
    }
}
