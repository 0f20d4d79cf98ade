// Stand-in for the vendor map SDK's UI settings (com.didi.map.outer, not served): a(boolean)
// shows or hides the vendor's extra map features; kept as a flag.
package com.didi.map.outer.map;

public class UiSettings {
    public boolean extrasEnabled = true;

    public void a(boolean enabled) {
        extrasEnabled = enabled;
    }
}
