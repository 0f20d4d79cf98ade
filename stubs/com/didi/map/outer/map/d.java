// Stand-in for the vendor map SDK's global options (com.didi.map.outer, not served): d(boolean)
// switches its own logging, kept as a flag.
package com.didi.map.outer.map;

public class d {
    static boolean logEnabled;

    public void d(boolean enabled) {
        logEnabled = enabled;
    }
}
