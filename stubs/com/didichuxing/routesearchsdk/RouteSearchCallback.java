// Stand-in for DiDi's route search SDK (com.didichuxing.routesearchsdk, not served): the answer
// to a route search (null when nothing was planned).
package com.didichuxing.routesearchsdk;

import com.didichuxing.mapprotolib.routeplan.RoutePlanRes;

public interface RouteSearchCallback {

    void onBeginToSearch();

    void onFinishToSearch(RoutePlanRes routePlanRes, String requestId);
}
