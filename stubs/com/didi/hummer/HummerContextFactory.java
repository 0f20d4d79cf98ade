// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): creates the script context of a container and
// tells the host's listener of it.
package com.didi.hummer;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;

public class HummerContextFactory {
    public static HummerContext create(HummerLayout layout, String namespace) {
        HummerContext context = new HummerContext(layout, namespace);
        if (HummerSetup.contextListener != null) {
            HummerSetup.contextListener.onContextCreated(context);
        }
        return context;
    }
}
