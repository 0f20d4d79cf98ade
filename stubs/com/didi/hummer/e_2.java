// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): its process-wide setup (the app context).
package com.didi.hummer;

import android.content.Context;

public class e_2 {
    public static Context a;

    public static void a(Context context) {
        a = context.getApplicationContext();
    }
}
