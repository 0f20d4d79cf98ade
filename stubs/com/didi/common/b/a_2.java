// Stand-in for the map SDK's Google-vendor padding check (com.didi.common.b, obfuscated, not
// served): the Google map vendor can't be had here, so it never reports support.
package com.didi.common.b;

import android.content.Context;

public class a_2 {
    public static boolean a(Context context) {
        return false;
    }
}
