// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): a vendor's route
// as a NaviRoute reads it.
package com.didi.common.navigation.delegate.base;

import com.didi.common.map.model.LatLng;

import java.util.List;

public interface INaviRouteDelegate {

    List<LatLng> getRoutePoints();
}
