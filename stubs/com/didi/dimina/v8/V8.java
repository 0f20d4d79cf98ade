// Stand-in for the V8 binding of the mini-program engine (com.didi.dimina.v8, not served): only the
// native-library preload its callers ask for.
package com.didi.dimina.v8;

public class V8 {

    /** Whether the V8 native library loads on this device. */
    public static boolean preloadV8SoLib() {
        try {
            System.loadLibrary("dimina_v8");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
