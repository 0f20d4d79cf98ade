// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): the
// passenger's order route, planned the same way as the driver's.
package com.didi.map.google;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

public class SctxPassenger extends SctxRouteDriver {

    public SctxPassenger(Context context, GoogleMap googleMap, String phoneNum) {
        super(context, googleMap);
    }
}
