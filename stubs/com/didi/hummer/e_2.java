// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): its process-wide setup (the app context, and
// the host's listener told of each new script context).
package com.didi.hummer;

import android.content.Context;

public class e_2 {
    public interface ContextListener {
        void onContextCreated(com.didi.hummer.a.a_2 context);
    }

    public static Context a;
    public static ContextListener b;

    public static void a(Context context, ContextListener listener) {
        a = context.getApplicationContext();
        b = listener;
    }
}
