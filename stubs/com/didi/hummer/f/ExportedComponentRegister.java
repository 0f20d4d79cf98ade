// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the generated register of the app's exported
// components; with no engine there is nothing to register them with.
package com.didi.hummer.f;

import com.didi.hummer.context.HummerContext;

public class ExportedComponentRegister {
    public static void register(HummerContext context) {
    }
}
