// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): an order
// route's points.
package com.didi.map.google.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class OrderRouteResult {

    private final List<LatLng> routeData;

    public OrderRouteResult(List<LatLng> routeData) {
        this.routeData = routeData;
    }

    public List<LatLng> getRouteData() {
        return routeData;
    }
}
