// Stand-in for the map element SDK's location helper (com.didi.map.element.draw.util, not served):
// the user's last known position from the location SDK, or null when there is none.
package com.didi.map.element.draw.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LatLngHelper {
    public static LatLng toLatLng(Context context) {
        DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
