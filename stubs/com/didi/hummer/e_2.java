// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): its process-wide setup (the app context, and
// the host's listener told of each new script context).
package com.didi.hummer;

import android.content.Context;

import com.didi.hummer.context.HummerContext;

public class e_2 {
    public interface ContextListener {
        void onContextCreated(HummerContext context);
    }

    public static Context a;
    public static ContextListener b;

    public static void a(Context context, ContextListener listener) {
        a = context.getApplicationContext();
        b = listener;
    }
}
