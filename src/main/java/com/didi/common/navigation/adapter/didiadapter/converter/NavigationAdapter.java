/*
 * Stateless static converters between the common navigation types and the Didi map and navigation
 * SDK types. Most take a single object, return null for null input and otherwise copy fields one
 * by one into a fresh SDK object. wrapRoute and unwrapRoute go through DidiNavigationRoute as the
 * delegate. The list converters drop null results. The callback factories return new anonymous SDK
 * listeners on every call.
 */
package com.didi.common.navigation.adapter.didiadapter.converter;

import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.NavigationConfig;
import com.didi.common.navigation.callback.NavCallback;
import com.didi.common.navigation.callback.map.NaviCameraCallback;
import com.didi.common.navigation.callback.map.NaviEventListener;
import com.didi.common.navigation.callback.map.NaviMarkerCallback;
import com.didi.common.navigation.callback.map.TrafficCallback;
import com.didi.common.navigation.callback.route.RouteHandler;
import com.didi.common.navigation.callback.route.RouteStateHandler;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.NavigationOptions;
import com.didi.common.navigation.data.NavigationRoute;
import com.didi.common.navigation.data.RouteOverview;
import com.didi.map.hawaii.DidiRoutePersonalCallback;
import com.didi.map.hawaii.DidiSCTXRouteDriver;
import com.didi.map.hawaii.DidiSCTXRoutePassenger;
import com.didi.map.outer.map.DMarker;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.Marker;
import com.didi.map.route.NavSegment;
import com.didi.map.route.event.EventMarker;
import com.didi.map.route.event.EventTag;
import com.didi.map.route.event.NavEventListener;
import com.didi.navi.outer.model.NaviRequest;
import com.didi.navi.outer.navigation.NaviCameraListener;
import com.didi.navi.outer.navigation.NaviListener;
import com.didi.navi.outer.navigation.NaviOptions;
import com.didi.navi.outer.navigation.NaviPointInfo;
import com.didi.navi.outer.navigation.NaviRoute;
import com.didi.navi.outer.navigation.NaviRouteInfo;
import com.didi.sdk.log.Log2;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter {

    /**
     * 封装导航路线
     */
    public static NavigationRoute wrapRoute(NaviRoute route) {
        // The SDK route becomes the delegate of a DidiNavigationRoute, which is the only delegate
        // type unwrapRoute can recover.
        if (route == null) {
            return null;
        }
        com.didi.common.navigation.adapter.didiadapter.DidiNavigationRoute adapter = new com.didi.common.navigation.adapter.didiadapter.DidiNavigationRoute(route);
        return new NavigationRoute(adapter);
    }

    /**
     * 解封装导航路线
     */
    public static NaviRoute unwrapRoute(NavigationRoute route) {
        if (route == null) {
            return null;
        }
        // A null route, or a route whose delegate is any other type, returns null. Otherwise the
        // route field of the adapter is returned.
        if (route.delegate instanceof com.didi.common.navigation.adapter.didiadapter.DidiNavigationRoute) {
            com.didi.common.navigation.adapter.didiadapter.DidiNavigationRoute naviRoute = (com.didi.common.navigation.adapter.didiadapter.DidiNavigationRoute) route.delegate;
            return naviRoute.route;
        }
        return null;
    }

    public static NaviOptions toNaviOptions(NavigationOptions navigationOptions) {
        if (navigationOptions == null) {
            return null;
        }
        // Copies nine settings one by one. A setting added to NavigationOptions is not passed on
        // until a matching assignment is added here.
        NaviOptions options = new NaviOptions();
        options.autoReroute = navigationOptions.autoReroute;
        options.voiceEnabled = navigationOptions.voiceEnabled;
        options.trafficEnabled = navigationOptions.trafficEnabled;
        options.cameraFollow = navigationOptions.cameraFollow;
        options.showCamera = navigationOptions.showCamera;
        options.nightMode = navigationOptions.nightMode;
        options.showCompass = navigationOptions.showCompass;
        options.showRoute = navigationOptions.showRoute;
        options.naviMode = navigationOptions.naviMode;
        return options;
    }

    public static NaviPointInfo.Point toNaviPoint(com.didi.common.navigation.data.NavigationPoint point) {
        if (point == null) {
            return null;
        }
        // Only latitude, longitude and accuracy are set on the SDK point.
        NaviPointInfo.Point naviPoint = new NaviPointInfo.Point();
        naviPoint.latitude = point.latitude;
        naviPoint.accuracy = point.accuracy;
        naviPoint.longitude = point.longitude;
        return naviPoint;
    }

    public static NaviListener toNaviListener(final NavCallback callback) {
        NaviListener navigationListener = new NaviListener() {
        };
        return navigationListener;
    }


    public static NavSegment toMapRoute(RouteOverview routeOverview) {
        if (routeOverview == null) {
            return null;
        }

        // Copies timestamp, title, summary and address into a new NavSegment.
        NavSegment routeOverview1 = new NavSegment();
        routeOverview1.timestamp = routeOverview.timestamp;
        routeOverview1.title = routeOverview.title;
        routeOverview1.summary = routeOverview.summary;
        routeOverview1.address = routeOverview.address;
        return routeOverview1;
    }

    /**
     * 封装个性化回调
     */
    public static DidiRoutePersonalCallback toPersonalCallback(final RouteHandler personalMapRouteListener) {
        return new DidiRoutePersonalCallback() {

        };
    }

    /**
     * 封装路线变化回调
     */
    public static DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback toRouteChangeCallback(final RouteStateHandler routeChangeListener) {
        return new DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback() {
        };
    }

    /**
     * 封装司机端导航类型
     */
    public static DidiSCTXRouteDriver.DriverNavType toDriverNavType(DriverNavType driverNavType) {
        if (driverNavType == null) {
            return null;
        }

        // Matching compares the toString() text of both values, so the two enum types need not be
        // related. The six constants are checked in this order.
        if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.AMAP_NATIVE.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.AMAP_NATIVE;
        } else if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.AMAP_THIRD.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.AMAP_THIRD;
        } else if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.BAIDU_THIRD.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.BAIDU_THIRD;
        } else if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.SOSO_NATIVE.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.SOSO_NATIVE;
        } else if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.SOSO_THIRD.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.SOSO_THIRD;
        } else if (driverNavType.toString().equals(DidiSCTXRouteDriver.DriverNavType.DIDI_NATIVE.toString())) {
            return DidiSCTXRouteDriver.DriverNavType.DIDI_NATIVE;
        }
        // A value whose text matches none of the six constants also gives null, as does a null
        // input.
        return null;
    }

    public static ArrayList<NavigationRoute> wrapRoutes(ArrayList<NaviRoute> routes) {

        // A null list gives null, not an empty list.
        if (routes == null) {
            return null;
        }
        ArrayList<NavigationRoute> adapterRoutes = new ArrayList<>();
        // Null routes become null wrappers and are skipped. For example, [r1, null, r2] yields a
        // list of two, so the indexes of the result need not match the input.
        for (int i = 0, size = routes.size(); i < size; i++) {
            NavigationRoute aRoute = wrapRoute(routes.get(i));
            if (aRoute == null) {
                continue;
            }
            adapterRoutes.add(aRoute);
        }
        return adapterRoutes;
    }

    public static ArrayList<com.didi.map.outer.model.LatLng> toMapLatLngs(List<LatLng> points) {
        if (points == null) {
            return null;
        }
        ArrayList<com.didi.map.outer.model.LatLng> adapterPoints = new ArrayList<>();
        for (int i = 0, size = points.size(); i < size; i++) {
            // Each point is converted by MapConverter.toDidiLatLng, and null results are left out,
            // so the output can be shorter than the input.
            com.didi.map.outer.model.LatLng latLng = com.didi.common.map.adapter.didiadapter.converter.MapConverter.toDidiLatLng(points.get(i));
            if (latLng != null) {
                adapterPoints.add(latLng);
            }
        }
        return adapterPoints;
    }


    public static EventMarker toMapTrafficCallback(final NaviMarkerCallback trafficCallback) {
        // As with the two factories below, a null callback gives null and any other callback gives
        // a new listener instance.
        if (trafficCallback == null) {
            return null;
        }
        EventMarker callback = new EventMarker() {

        };
        return callback;
    }

    public static EventTag toMapOverlayCallback(final NaviCameraCallback overlaCallback) {
        if (overlaCallback == null) {
            return null;
        }
        EventTag callback = new EventTag() {

        };
        return callback;
    }

    public static NaviCameraListener toMapCameraCallback(final TrafficCallback cameraCallback) {
        if (cameraCallback == null) {
            return null;
        }
        NaviCameraListener callback = new NaviCameraListener() {

        };
        return callback;
    }

    public static NaviRouteInfo toNaviRouteInfo(com.didi.common.navigation.data.NavigationRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }

        // The constructor takes, in order, routeId, remainDistance and remainTime.
        NaviRouteInfo adapterInfo = new NaviRouteInfo(routeInfo.routeId, routeInfo.remainDistance, routeInfo.remainTime);
        return adapterInfo;
    }


    public static DidiMap.InfoWindowAdapter toInfoWindowAdapter(final Map.InfoWindowProvider infoAdapter) {
        if (infoAdapter == null) {
            return null;
        }
        DidiMap.InfoWindowAdapter infoWindowAdapter = new DidiMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(DMarker marker) {
                // Each DMarker overload casts to Marker and forwards to the matching Marker
                // overload, so all three lookups end at the provider.
                return getMarkerInfoContents((Marker) marker);
            }

            @Override
            public View[] getInfoWindow(DMarker marker) {
                return getMarkerInfoWindow((Marker) marker);
            }

            @Override
            public View[] getOverturnInfoWindow(DMarker marker) {
                return getMarkerOverturnInfoWindow((Marker) marker);
            }

            @Override
            public View[] getMarkerInfoWindow(Marker marker) {
                // The marker argument is not used, so every marker gets the same views from the
                // provider.
                return infoAdapter.getInfoWindowViews();
            }

            @Override
            public View[] getMarkerOverturnInfoWindow(Marker marker) {
                return infoAdapter.getOverturnInfoWindowViews();
            }

            @Override
            public View getMarkerInfoContents(Marker marker) {
                return infoAdapter.getInfoContentsView();
            }
        };
        return infoWindowAdapter;
    }


    public static NavEventListener toMapEventListener(final NaviEventListener eventListener) {
        if (eventListener == null) {
            return null;
        }
        NavEventListener infoEventListener = new NavEventListener() {
            @Override
            public void onSetDistanceToNextEvent(int i) {
                // The distance is passed to the common listener unchanged.
                eventListener.onSetDistanceToNextEvent(i);
            }

            @Override
            public void onSetTrafficEvent(List<Long> list) {

            }
        };
        return infoEventListener;
    }

    public static NaviRequest toNaviRequest(NavigationConfig.RouteInfo routeInfo) {
        // A new builder for each call. routeInfo is read without a null check, so a null argument
        // throws.
        NaviRequest.Builder builder = new NaviRequest.Builder();
        builder.setRouteData(routeInfo.routeData.content);
        NaviRequest.RoutePoint end = new NaviRequest.RoutePoint();
        // Coordinates are narrowed from double to float. Float steps are about 4e-6 degrees for
        // values near 40 and about 8e-6 near 116, roughly half a meter to a meter.
        end.latitude = (float) routeInfo.destination.latitude;
        end.longitude = (float) routeInfo.destination.longitude;
        end.address = routeInfo.destinationName;
        end.name = routeInfo.destinationAddress;
        end.poiId = routeInfo.destinationPoiId;
        builder.setEnd(end);
        NaviRequest.RoutePoint start = new NaviRequest.RoutePoint();
        start.latitude = (float) routeInfo.origin.latitude;
        start.longitude = (float) routeInfo.origin.longitude;
        start.address = routeInfo.originName;//起点名称
        start.name = routeInfo.originAddress;
        start.poiId = routeInfo.originPoiId;
        builder.setStart(start);

        builder.setEndName(routeInfo.orderId);
        builder.setVia(routeInfo.phone);
        // passengerId is parsed as a decimal long. A non-numeric value is logged, the builder
        // value is left unset, and the request is still built.
        if (!TextUtils.isEmpty(routeInfo.passengerId)) {
            try {
                builder.setDuration(Long.valueOf(routeInfo.passengerId));
            } catch (NumberFormatException e) {
                Log2.error("NumberFormatException convert passenger failed " + routeInfo.passengerId);
            }
        }
        builder.setAvoidHighway(routeInfo.isDriver);
        builder.setDeadline(routeInfo.timestamp);
        builder.setStartName("android.sdk");
        NaviRequest request = builder.build();
        return request;
    }
}
