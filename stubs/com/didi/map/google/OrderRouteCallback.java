// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): the answer
// to an order route request.
package com.didi.map.google;

import com.didi.map.google.model.OrderRouteResult;

public interface OrderRouteCallback {

    void onBeginToSearch();

    void onFinishToSearch(OrderRouteResult orderRouteResult, String requestId);
}
