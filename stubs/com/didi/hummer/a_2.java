// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): creates the script context of a container.
package com.didi.hummer;

import com.didi.hummer.render.style.HummerLayout;

public class a_2 {
    public static com.didi.hummer.a.a_2 a(HummerLayout layout, String namespace) {
        return new com.didi.hummer.a.a_2(layout, namespace);
    }
}
