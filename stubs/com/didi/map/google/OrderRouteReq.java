// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): an order
// route request, from its start to its end.
package com.didi.map.google;

import com.didichuxing.mapprotolib.point.DoublePoint;

public abstract class OrderRouteReq {

    public final DoublePoint start;
    public final DoublePoint end;

    protected OrderRouteReq(DoublePoint start, DoublePoint end) {
        this.start = start;
        this.end = end;
    }
}
