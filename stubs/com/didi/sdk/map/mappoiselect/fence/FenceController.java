// Stand-in for the map SDK's pickup fence rules (com.didi.sdk.map.mappoiselect.fence, not served):
// no fence forces the pin onto a station here.
package com.didi.sdk.map.mappoiselect.fence;

public class FenceController {
    public static boolean isFenceMustAbsorb() {
        return false;
    }
}
