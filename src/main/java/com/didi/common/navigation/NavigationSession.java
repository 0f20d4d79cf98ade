/*
 * Groups the inputs of a route search as two holders of public fields. RouteParam carries the
 * endpoints, the order data for driver or passenger, how the line is drawn and the callback.
 * ExtraRouteParam carries the same search inputs without drawing or callback.
 */
package com.didi.common.navigation;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.DriverOrderInfo;
import com.didi.common.navigation.data.PassengerOrderInfo;
import com.didi.common.navigation.interfaces.listener.SearchRouteCallback;

/**
 * 导航会话：算路时交给导航适配器的参数
 */
public class NavigationSession {

    /**
     * A route to search, and for addRoute how its line is drawn (a lineColor of 0 and a lineWidth
     * of 0 or less take the adapter's defaults) and who hears of the result.
     */
    public static class RouteParam {
        public LatLng startPoint;
        public LatLng endPoint;
        public boolean useOrderRoute;
        public boolean isDriver;
        public DriverOrderInfo driverOrderInfo;
        public PassengerOrderInfo passengerOrderInfo;
        public String phoneNum;
        public String ticket;
        public String extraInfo;
        /**
         * An int colour where 0 means the adapter's default, so a colour whose int value is 0
         * cannot be asked for explicitly.
         */
        public int lineColor;
        public float lineWidth;
        public SearchRouteCallback routeCallback;
    }

    /**
     * A route searched beside the current one.
     */
    public static class ExtraRouteParam {
        public LatLng startPoint;
        public LatLng endPoint;
        public boolean useOrderRoute;
        public boolean isDriver;
        public DriverOrderInfo driverOrderInfo;
        public PassengerOrderInfo passengerOrderInfo;
        public String phoneNum;
        public String ticket;
    }
}
