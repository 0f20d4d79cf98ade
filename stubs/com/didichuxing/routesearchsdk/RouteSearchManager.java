// Stand-in for DiDi's route search SDK (com.didichuxing.routesearchsdk, not served; its route
// planning server can't be had): plans the straight way from the start to the end, as the
// protocol's RoutePlanRes (float points), answered on the main thread like a network reply.
package com.didichuxing.routesearchsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.mapprotolib.point.DoublePoint;
import com.didichuxing.mapprotolib.routeplan.RoutePlanRes;

import java.util.Arrays;
import java.util.UUID;

public class RouteSearchManager {

    private static RouteSearchManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RouteSearchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RouteSearchManager();
        }
        return sInstance;
    }

    public void search(RouteSearchParam param, final RouteSearchCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBeginToSearch();
        final RoutePlanRes res = param == null ? null : new RoutePlanRes(Arrays.asList(
                new DoublePoint((float) param.startLat, (float) param.startLng),
                new DoublePoint((float) param.endLat, (float) param.endLng)));
        final String requestId = UUID.randomUUID().toString();
        mainHandler.post(() -> callback.onFinishToSearch(res, requestId));
    }
}
