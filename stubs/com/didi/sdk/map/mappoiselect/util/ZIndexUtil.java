// Stand-in for the map SDK's overlay layering (com.didi.sdk.map.mappoiselect.util, not served):
// a layer number becomes a z-index above the base map's own elements.
package com.didi.sdk.map.mappoiselect.util;

public class ZIndexUtil {
    private static final int BASE = 100;

    public static int getZIndex(int layer) {
        return BASE + layer;
    }
}
