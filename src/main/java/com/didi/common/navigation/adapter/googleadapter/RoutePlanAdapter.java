/*
 * Converts the route plan's geos into the app's LatLng type, one for one and in order. Each call
 * builds a new list, which is empty when the answer or its geos are null.
 */
package com.didi.common.navigation.adapter.googleadapter;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.delegate.base.INaviRouteDelegate;
import com.didichuxing.mapprotolib.routeplan.RoutePlanRes;
import com.didichuxing.mapprotolib.point.DoublePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain route search's answer read as a NaviRoute: its points, in order.
 */
public class RoutePlanAdapter implements INaviRouteDelegate {

    private final RoutePlanRes mRoutePlanRes;

    public RoutePlanAdapter(RoutePlanRes routePlanRes) {
        mRoutePlanRes = routePlanRes;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRoutePlanRes != null && mRoutePlanRes.geos != null) {
            // lat and lng are tested for null because they are objects that are unboxed into
            // doubles, and unboxing a null one would throw.
            for (DoublePoint p : mRoutePlanRes.geos) {
                // A point missing a coordinate stays in the list as null, which addRoute skips.
                points.add(p == null || p.lat == null || p.lng == null ? null : new LatLng(p.lat, p.lng));
            }
        }
        return points;
    }
}
