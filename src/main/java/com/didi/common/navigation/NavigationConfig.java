/*
 * Plain mutable data holders for navigation setup with public fields and no logic. RouteInfo
 * carries the route payload plus origin, destination and order details that
 * NavigationAdapter.toNaviRequest turns into an SDK request. RouteParams groups the endpoints,
 * waypoints and route preferences.
 */
package com.didi.common.navigation;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.RouteData;

import java.util.List;

/**
 * 导航配置信息类
 */
public class NavigationConfig {

    private static final String TAG = "a";
    public com.didi.common.navigation.delegate.base.NavigationDelegate delegate;

    /**
     * toNaviRequest dereferences routeData, origin and destination without null checks, so these
     * must be set before it is called.
     */
    public static class RouteInfo {
        public RouteData routeData;
        public LatLng origin;
        public String originName;
        public String originAddress;
        public String originPoiId;
        public LatLng destination;
        public String destinationName;
        public String destinationAddress;
        public String destinationPoiId;
        public boolean isDriver;
        public int navType;
        public int routeType;
        public String orderId;
        public String phone;
        public String passengerId;
        public long timestamp;
    }

    public static class RouteParams {
        public LatLng start;
        public LatLng end;
        public List<LatLng> waypoints;
        public boolean autoReroute;
        public float speed;
        public boolean avoidFerry;
        public boolean avoidTolls;
        public boolean avoidHighway;

    }
}
