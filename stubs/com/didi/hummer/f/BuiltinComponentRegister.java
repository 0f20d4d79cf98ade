// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the generated register of the renderer's own
// components; with no engine there is nothing to register them with.
package com.didi.hummer.f;

import com.didi.hummer.context.HummerContext;

public class BuiltinComponentRegister {
    public static void register(HummerContext context) {
    }
}
