// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): creates the script context of a container and
// tells the host's listener of it.
package com.didi.hummer;

import com.didi.hummer.render.style.HummerLayout;

public class a_2 {
    public static com.didi.hummer.a.a_2 a(HummerLayout layout, String namespace) {
        com.didi.hummer.a.a_2 context = new com.didi.hummer.a.a_2(layout, namespace);
        if (e_2.b != null) {
            e_2.b.onContextCreated(context);
        }
        return context;
    }
}
