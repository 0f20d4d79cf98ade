/*
 * Converts the order route's Google Maps points into the app's own LatLng type, one for one and in
 * order, building a new list on each call.
 */
package com.didi.common.navigation.adapter.googleadapter;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.delegate.base.INaviRouteDelegate;
import com.didi.map.google.model.OrderRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An order route's answer read as a NaviRoute: its points, in order.
 */
public class OrderRouteAdapter implements INaviRouteDelegate {

    private final OrderRouteResult mOrderRouteResult;

    public OrderRouteAdapter(OrderRouteResult orderRouteResult) {
        mOrderRouteResult = orderRouteResult;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        // A null result or null route data yields an empty list rather than null. A null point
        // stays as a null entry, so positions match the source.
        if (mOrderRouteResult != null && mOrderRouteResult.getRouteData() != null) {
            for (com.google.android.gms.maps.model.LatLng p : mOrderRouteResult.getRouteData()) {
                points.add(p == null ? null : new LatLng(p.latitude, p.longitude));
            }
        }
        return points;
    }
}
