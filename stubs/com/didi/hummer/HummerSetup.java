// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): its process-wide setup (the app context, and
// the host's listener told of each new script context).
package com.didi.hummer;

import android.content.Context;

import com.didi.hummer.context.HummerContext;

public class HummerSetup {
    public interface ContextListener {
        void onContextCreated(HummerContext context);
    }

    public static Context applicationContext;
    public static ContextListener contextListener;

    public static void init(Context context, ContextListener listener) {
        applicationContext = context.getApplicationContext();
        contextListener = listener;
    }
}
