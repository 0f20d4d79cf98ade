// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): obfuscated name of its script context.
package com.didi.hummer.a;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;

public class a_2 extends HummerContext {
    public a_2(HummerLayout layout, String namespace) {
        super(layout, namespace);
    }
}
