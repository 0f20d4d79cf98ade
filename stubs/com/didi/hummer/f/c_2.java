// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the generated register of the renderer's own
// components; with no engine there is nothing to register them with.
package com.didi.hummer.f;

public class c_2 {
    public static void a(com.didi.hummer.a.a_2 context) {
    }
}
