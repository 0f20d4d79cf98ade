// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served; its route
// server can't be had): the driver's order route, planned as the straight way from the
// request's start to its end and answered on the main thread like a network reply.
package com.didi.map.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.map.google.model.OrderRouteResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SctxRouteDriver implements OrderRouteBiz {

    public SctxRouteDriver(Context context, GoogleMap googleMap) {
    }

    @Override
    public void requestRoute(OrderRouteReq req, final OrderRouteCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBeginToSearch();
        final List<LatLng> points = new ArrayList<>();
        if (req != null && req.start != null && req.end != null) {
            points.add(new LatLng(req.start.lat, req.start.lng));
            points.add(new LatLng(req.end.lat, req.end.lng));
        }
        final String requestId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFinishToSearch(points.isEmpty() ? null : new OrderRouteResult(points), requestId));
    }
}
