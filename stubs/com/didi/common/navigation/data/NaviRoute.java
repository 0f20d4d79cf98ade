// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): one searched
// route, read through the vendor's route.
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.delegate.base.INaviRouteDelegate;

import java.util.List;

public class NaviRoute {

    private final INaviRouteDelegate delegate;

    public NaviRoute(INaviRouteDelegate delegate) {
        this.delegate = delegate;
    }

    public List<LatLng> getRoutePoints() {
        return delegate == null ? null : delegate.getRoutePoints();
    }
}
