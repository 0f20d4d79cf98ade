// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): asks the
// route server for an order's route.
package com.didi.map.google;

public interface OrderRouteBiz {

    void requestRoute(OrderRouteReq req, OrderRouteCallback callback);
}
