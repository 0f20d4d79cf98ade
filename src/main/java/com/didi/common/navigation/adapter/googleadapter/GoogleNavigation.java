/*
 * Plans routes over Google-map based route services and draws the results on a map. calculateRoute
 * and startExtraRouteSearch choose one of two back ends: an order-route request built from driver
 * or passenger order data, or a plain point-to-point route search. Either way the caller gets a
 * list of at most one NaviRoute. addRoute adds drawing on top: it numbers each request, draws only
 * the newest result as a polyline, and shares mRouteId, mLines, mRemoveLineIds and curLine with
 * removeRoute, so a route removed before its result arrives is never drawn.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.converter.GoogleMapConverter;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Polyline;
import com.didi.common.map.model.PolylineOptions;
import com.didi.common.navigation.NavigationSession;
import com.didi.common.navigation.base.core.AbstractNavigation;
import com.didi.common.navigation.interfaces.NavLogger;
import com.didi.common.navigation.interfaces.listener.DayNightModeChangeCallback;
import com.didi.common.navigation.interfaces.listener.DynamicRouteListener;
import com.didi.common.navigation.interfaces.listener.LatestLocationListener;
import com.didi.common.navigation.interfaces.listener.NaviCallback;
import com.didi.common.navigation.interfaces.listener.OverSpeedListener;
import com.didi.common.navigation.interfaces.listener.SearchOffRouteCallback;
import com.didi.common.navigation.interfaces.listener.SearchRouteCallback;
import com.didi.common.navigation.interfaces.listener.TtsListener;
import com.didi.common.navigation.data.DidiOrder;
import com.didi.common.navigation.data.DriverOrderInfo;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.ExtraStatisticalInfo;
import com.didi.common.navigation.data.LocationInfo;
import com.didi.common.navigation.data.NaviConfig;
import com.didi.common.navigation.data.NaviDayNightTypeEnum;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.NaviTypeEnum;
import com.didi.common.navigation.data.PassengerOrderInfo;
import com.didi.common.navigation.data.TraverseInfo;
import com.didi.map.google.OrderRouteBiz;
import com.didi.map.google.OrderRouteCallback;
import com.didi.map.google.OrderRouteReq;
import com.didi.map.google.PassengerNavigator;
import com.didi.map.google.SctxPassenger;
import com.didi.map.google.SctxRouteDriver;
import com.didi.map.google.model.OrderRouteResult;
import com.didi.map.google.proto.DriverOrderRouteReq;
import com.didi.map.google.proto.PassengerOrderRouteReq;
import com.didichuxing.mapprotolib.point.DoublePoint;
import com.didichuxing.mapprotolib.routeplan.RoutePlanRes;
import com.didichuxing.routesearchsdk.RouteSearchCallback;
import com.didichuxing.routesearchsdk.RouteSearchManager;
import com.didichuxing.routesearchsdk.RouteSearchParam;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

@Keep
public class GoogleNavigation extends AbstractNavigation {

    /**
     * Back end for the most recent order-route request. A new driver or passenger instance
     * replaces it on every order-route call from calculateRoute or startExtraRouteSearch.
     */
    private OrderRouteBiz orderRouteBiz;

    /**
     * Map handle handed to each new order-route back end.
     */
    private GoogleMap googleMap;

    private PassengerNavigator mPassengerNavigationer;

    /**
     * Map wrapper that addRoute draws route polylines on and that removeRoute removes them from.
     * When it is null, searches still run but nothing is drawn.
     */
    private Map mMap;

    /**
     * Polylines drawn by addRoute, keyed by the route id addRoute returned. It is created lazily
     * on the first drawn result. removeRoute removes entries from it.
     */
    private SparseArray<Polyline> mLines;

    /**
     * Last id handed out by addRoute. It starts at the int default of 0, so the first id is 1.
     * Each result callback compares its own id with this value to drop results that a newer
     * request has made stale.
     */
    private int mRouteId;

    /**
     * Ids passed to removeRoute. It is checked before drawing, so a result that arrives after its
     * route was removed is never put on the map.
     */
    private ArrayList<Integer> mRemoveLineIds;

    /**
     * Polyline drawn by the latest accepted addRoute result. It is removed from the map when the
     * next accepted result is drawn, so only one planned route line stays visible at a time.
     */
    private Polyline curLine;

    public GoogleNavigation(Context context, Map map) {

        // mContext is inherited from AbstractNavigation. It is used later to build the order-route
        // back ends, to get the route search manager, and to convert dp to pixels.
        mContext = context;

        mMap = map;

        mPassengerNavigationer = new PassengerNavigator(context);

    }

    @Override
    public boolean calculateRoute(NavigationSession.RouteParam routeParam, final SearchRouteCallback searchRouteCallback) {
        // Returns false without any callback when a point is missing. A true return only means a
        // request was sent; the routes arrive later through searchRouteCallback.
        if (routeParam == null || routeParam.startPoint == null || routeParam.endPoint == null) return false;
        if (routeParam.useOrderRoute) {

            OrderRouteReq req;
            if (routeParam.isDriver) {
                // The order-route path needs order data for the chosen role. Without it the method
                // returns false and sends no request.
                if (routeParam.driverOrderInfo == null) return false;
                req = buildReqModel(routeParam);
                // Each call creates a new back end with the current map. The previous
                // orderRouteBiz reference is dropped, even if its request is still pending.
                orderRouteBiz = new SctxRouteDriver(mContext, googleMap);
            } else {
                if (routeParam.passengerOrderInfo == null) return false;
                req = buildReqModel(routeParam);
                // The passenger back end also takes the phone number from the route parameters.
                orderRouteBiz = new SctxPassenger(mContext, googleMap, routeParam.phoneNum);
            }
            if (req == null) return false;

            OrderRouteCallback orderRouteCallback = new OrderRouteCallback() {

                @Override
                public void onBeginToSearch() {
                    if (searchRouteCallback != null) {
                        searchRouteCallback.onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(OrderRouteResult orderRouteResult, String requestId) {

                    if (searchRouteCallback != null) {

                        // The list is built even when the result is empty, so the caller always
                        // gets onFinishToSearch. A missing result or missing route data gives an
                        // empty list instead of a null.
                        ArrayList<NaviRoute> routes = new ArrayList<>();
                        if (orderRouteResult != null && orderRouteResult.getRouteData() != null) {

                            // OrderRouteAdapter exposes the order-route result as a NaviRoute, so
                            // callers handle both back ends the same way.
                            NaviRoute route = new NaviRoute(new OrderRouteAdapter(orderRouteResult));
                            routes.add(route);

                        }

                        searchRouteCallback.onFinishToSearch(routes, requestId);
                    }
                }
            };
            orderRouteBiz.requestRoute(req, orderRouteCallback);
            return true;

        } else {
            // The start and end are each converted to a Google LatLng and split into latitude and
            // longitude. The ticket is sent as the search's encrypted-string argument.
            doRouteSearch(GoogleMapConverter.toGoogleLatLng(routeParam.startPoint).latitude, GoogleMapConverter.toGoogleLatLng(routeParam.startPoint).longitude,
                    GoogleMapConverter.toGoogleLatLng(routeParam.endPoint).latitude, GoogleMapConverter.toGoogleLatLng(routeParam.endPoint).longitude, routeParam.ticket, searchRouteCallback);
            return true;
        }
    }

    /**
     * Builds the order-route request for a main route. The driver and passenger request types are
     * filled from different order-info objects.
     */
    private OrderRouteReq buildReqModel(NavigationSession.RouteParam routeParam) {
        OrderRouteReq req = null;
        if (routeParam != null && routeParam.startPoint != null && routeParam.endPoint != null) {
            // Coordinates are narrowed to float. Between 32 and 64 degrees a float can only step
            // in units of about 0.0000038 degrees, so 39.9042123 is stored as roughly 39.904213,
            // an error under half a metre.
            DoublePoint startPoint = new DoublePoint.Builder().lat((float)routeParam.startPoint.latitude).lng((float)routeParam.startPoint.longitude).build();
            DoublePoint endPoint = new DoublePoint.Builder().lat((float)routeParam.endPoint.latitude).lng((float)routeParam.endPoint.longitude).build();
            if (routeParam.isDriver) {
                // The driver request passes the ticket through unchanged, including a null. The
                // passenger branch swaps a null or empty ticket for an empty token.
                DriverOrderRouteReq.Builder builder = new DriverOrderRouteReq.Builder().startPoint(startPoint).endPoint(endPoint).ticket(routeParam.ticket);
                DriverOrderInfo orderInfo;
                if (routeParam.driverOrderInfo == null) {
                    // A default order-info object stands in when none was given. Through
                    // calculateRoute this branch is never reached, because that method returns
                    // false first.
                    orderInfo = new DriverOrderInfo();
                } else {
                    orderInfo = routeParam.driverOrderInfo;
                }

                // Speed, direction and accuracy at the start point are all sent as 0. The
                // timestamp comes from the order info, while the passenger request uses the
                // current time.
                req = builder.bizType(orderInfo.getBizType()).driverId(orderInfo.getDriverId()).eventType(orderInfo.getEventType())
                        .orderId(orderInfo.getOrderId()).orderStage(orderInfo.getOrderStage())
                        .timestamp(orderInfo.getTimestamp())
                        .phoneNum(TextUtils.isEmpty(routeParam.phoneNum)?"":routeParam.phoneNum)
                        .startPointSpeed(0)
                        .startPointDirection(0)
                        .startPointAccuracy(0)
                        .imei("")
                        .routeEngineReqPack(ByteString.decodeBase64(""))
                        .version("").build();
            } else {
                // For passengers, the requested start becomes the pickup end point and the
                // requested end becomes the order end point.
                PassengerOrderRouteReq.Builder builder = new PassengerOrderRouteReq.Builder().pickupEndPoint(startPoint).orderEndPoint(endPoint);
                PassengerOrderInfo orderInfo;
                if (routeParam.passengerOrderInfo == null) {
                    orderInfo = new PassengerOrderInfo();
                } else {
                    orderInfo = routeParam.passengerOrderInfo;
                }
                // The driver id and current route id are sent as 0, and trajectory is not
                // requested. A null or empty phone number becomes an empty string.
                req = builder.orderId(orderInfo.getOrderId())
                        .bizType(orderInfo.getBizType()).orderStage(orderInfo.getOrderStage()).isNeedTraj(false)
                        .version("").token(TextUtils.isEmpty(routeParam.ticket)?"":routeParam.ticket)
                        .phoneNum(TextUtils.isEmpty(routeParam.phoneNum)?"":routeParam.phoneNum)
                        .driverId(0L).curRouteId(0L).imei("").timestamp(System.currentTimeMillis()).build();
            }
        }
        return req;
    }

    @Override
    public boolean startExtraRouteSearch(NavigationSession.ExtraRouteParam extraRouteParam, final SearchRouteCallback searchRouteCallback) {
        // Same contract as calculateRoute but for an extra route: false means no request was sent
        // and no callback will fire.
        if (extraRouteParam == null || extraRouteParam.startPoint == null || extraRouteParam.endPoint == null) return false;
        if (extraRouteParam.useOrderRoute) {

            OrderRouteReq req;
            if (extraRouteParam.isDriver) {
                if (extraRouteParam.driverOrderInfo == null) return false;
                req = buildReqModel(extraRouteParam);
                // Shares the orderRouteBiz field with calculateRoute. Starting an extra
                // order-route search replaces the back end of any main search still running.
                orderRouteBiz = new SctxRouteDriver(mContext, googleMap);
            } else {
                if (extraRouteParam.passengerOrderInfo == null) return false;
                req = buildReqModel(extraRouteParam);
                orderRouteBiz = new SctxPassenger(mContext, googleMap, extraRouteParam.phoneNum);
            }
            if (req == null) return false;

            OrderRouteCallback orderRouteCallback = new OrderRouteCallback() {

                @Override
                public void onBeginToSearch() {
                    if (searchRouteCallback != null) {
                        searchRouteCallback.onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(OrderRouteResult orderRouteResult, String requestId) {

                    if (searchRouteCallback != null) {

                        // The result is wrapped the same way as in calculateRoute: at most one
                        // route, and an empty list when there is no route data.
                        ArrayList<NaviRoute> routes = new ArrayList<>();
                        if (orderRouteResult != null && orderRouteResult.getRouteData() != null) {

                            NaviRoute route = new NaviRoute(new OrderRouteAdapter(orderRouteResult));
                            routes.add(route);

                        }
                        searchRouteCallback.onFinishToSearch(routes, requestId);
                    }
                }
            };
            orderRouteBiz.requestRoute(req, orderRouteCallback);

            return true;
        } else {
            // Non-order extra routes use the same plain route search as main routes, with the
            // extra route's ticket.
            doRouteSearch(GoogleMapConverter.toGoogleLatLng(extraRouteParam.startPoint).latitude, GoogleMapConverter.toGoogleLatLng(extraRouteParam.startPoint).longitude, GoogleMapConverter.toGoogleLatLng(extraRouteParam.endPoint).latitude,
                    GoogleMapConverter.toGoogleLatLng(extraRouteParam.endPoint).longitude, extraRouteParam.ticket, searchRouteCallback);
            return true;
        }
    }

    /**
     * Overload for extra route parameters. It fills the same fields in the same way as the
     * main-route version, including the float narrowing of coordinates.
     */
    private OrderRouteReq buildReqModel(NavigationSession.ExtraRouteParam routeParam) {
        OrderRouteReq req = null;
        if (routeParam != null && routeParam.startPoint != null && routeParam.endPoint != null) {
            DoublePoint startPoint = new DoublePoint.Builder().lat((float)routeParam.startPoint.latitude).lng((float)routeParam.startPoint.longitude).build();
            DoublePoint endPoint = new DoublePoint.Builder().lat((float)routeParam.endPoint.latitude).lng((float)routeParam.endPoint.longitude).build();
            if (routeParam.isDriver) {
                DriverOrderRouteReq.Builder builder = new DriverOrderRouteReq.Builder().startPoint(startPoint).endPoint(endPoint).ticket(routeParam.ticket);
                DriverOrderInfo orderInfo;
                if (routeParam.driverOrderInfo == null) {
                    orderInfo = new DriverOrderInfo();
                } else {
                    orderInfo = routeParam.driverOrderInfo;
                }

                // Driver fields match the main-route builder. Speed, direction and accuracy are 0,
                // and the timestamp comes from the order info.
                req = builder.bizType(orderInfo.getBizType()).driverId(orderInfo.getDriverId()).eventType(orderInfo.getEventType())
                        .orderId(orderInfo.getOrderId()).orderStage(orderInfo.getOrderStage())
                        .timestamp(orderInfo.getTimestamp())
                        .phoneNum(TextUtils.isEmpty(routeParam.phoneNum)?"":routeParam.phoneNum)
                        .startPointSpeed(0)
                        .startPointDirection(0)
                        .startPointAccuracy(0)
                        .imei("")
                        .routeEngineReqPack(ByteString.decodeBase64(""))
                        .version("").build();
            } else {
                // Passenger mapping matches the main-route builder, with start as the pickup end
                // point and end as the order end point.
                PassengerOrderRouteReq.Builder builder = new PassengerOrderRouteReq.Builder().pickupEndPoint(startPoint).orderEndPoint(endPoint);
                PassengerOrderInfo orderInfo;
                if (routeParam.passengerOrderInfo == null) {
                    orderInfo = new PassengerOrderInfo();
                } else {
                    orderInfo = routeParam.passengerOrderInfo;
                }
                // The ticket becomes the token, and the timestamp is taken at build time.
                req = builder.orderId(orderInfo.getOrderId())
                        .bizType(orderInfo.getBizType()).orderStage(orderInfo.getOrderStage()).isNeedTraj(false)
                        .version("").token(TextUtils.isEmpty(routeParam.ticket)?"":routeParam.ticket)
                        .phoneNum(TextUtils.isEmpty(routeParam.phoneNum)?"":routeParam.phoneNum)
                        .driverId(0L).curRouteId(0L).imei("").timestamp(System.currentTimeMillis()).build();
            }
        }
        return req;
    }

    /**
     * Runs a plain route search from one coordinate pair to another through the shared route
     * search manager for this context. The result is reported to the given callback, which may be
     * null.
     */
    private void doRouteSearch(double startLat, double startLng, double endLat, double endLng, String encryStr, final SearchRouteCallback searchRouteCallback) {

        // The search is always tagged with the GLOBAL business type. encryStr is passed straight
        // through as the last builder argument.
        RouteSearchParam.Builder builder = new RouteSearchParam.Builder(RouteSearchParam.BizType.GLOBAL, startLat, startLng, endLat, endLng, encryStr);

        RouteSearchParam traffic = builder.build();

        RouteSearchManager.getInstance(mContext).search(traffic, new RouteSearchCallback() {

            @Override
            public void onBeginToSearch() {
                if (searchRouteCallback != null) {
                    searchRouteCallback.onBeginToSearch();
                }
            }

            @Override
            public void onFinishToSearch(RoutePlanRes routePlanRes, String requestId) {

                if (searchRouteCallback != null) {
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    // A null plan gives an empty route list instead of skipping the callback, so
                    // the caller always learns the search ended.
                    if (routePlanRes != null) {
                        // RoutePlanAdapter exposes the plan result as a NaviRoute, the same shape
                        // the order-route path produces.
                        routes.add(new NaviRoute(new RoutePlanAdapter(routePlanRes)));
                    }
                    searchRouteCallback.onFinishToSearch(routes, requestId);
                }
            }
        });

    }

    @Override
    public boolean startNavi(NaviRoute naviRoute) {

        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setNavigationLineWidth(int i) {

    }

    @Override
    public void setNavigationLineMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {

    }

    @Override
    public void setNavigationLineMargin3DOffset(int top, int bottom, int left, int right) {

    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean isEnable) {

    }

    @Override
    public void setNavigationOverlayEnable(boolean isEnable) {

    }

    @Override
    public void onStatusUpdate(String status, int inFrom, String obj) {

    }

    @Override
    public boolean playMannalVoice() {
        return false;
    }

    @Override
    public void setUseDefaultRes(boolean flag) {

    }

    @Override
    public void setSearchOffRouteCallback(SearchOffRouteCallback searchOffRouteCallback) {

    }

    @Override
    public void setOffRouteEnable(boolean isEnable) {

    }

    @Override
    public void switchToRoadType(boolean bFlag) {

    }

    @Override
    public void setWayPoints(List<LatLng> pointsList) {

    }

    @Override
    public void stopNavi() {

    }

    @Override
    public void set3D(boolean is3D) {

    }

    @Override
    public void setCurrentPasspointIndex(int index) {

    }

    @Override
    public boolean setPassPointNavMode(int mode) {
        return false;
    }

    @Override
    public void setTrafficIconPosition(int infoId, String jamMileage, LatLng infoPoint) {

    }

    @Override
    public void setOverSpeedListener(OverSpeedListener listener) {

    }

    @Override
    public LatLng getCarPosition() {
        return null;
    }

    @Override
    public LatLng getReportCarPosition() {
        return null;
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor) {

    }

    @Override
    public void setIsPassNavi(boolean passNavi) {

    }

    @Override
    public void setGuideLineOpen(boolean bOpen) {

    }

    @Override
    public void setDynamicRouteState(boolean enable) {

    }

    @Override
    public void showNaviOverlay(boolean isShow) {

    }

    @Override
    public void setNaviMapType(NaviMapTypeEnum naviMapTypeEnum) {

    }

    @Override
    public void setNaviFixingProportion(float proportionX, float proportionY) {

    }

    @Override
    public void setNaviFixingProportion2D(float proportionX, float proportionY) {

    }

    @Override
    public void setAutoChooseNaviRoute(boolean isAutoChoose) {

    }

    @Override
    public void chooseNewRoute() {

    }

    @Override
    public void chooseOldRoute() {

    }

    @Override
    public void choseDaynamicRoute() {

    }

    @Override
    public void setStartPosition(LatLng startPosition) {

    }

    @Override
    public void setDestinationPosition(LatLng destinationPosition) {

    }

    @Override
    public void stopCalcuteRouteTask() {

    }

    @Override
    public void setConfig(NaviConfig naviConfig) {

    }

    @Override
    public void setNavLogger(NavLogger navLogger) {

    }

    @Override
    public void setGuidelineDest(LatLng point) {

    }

    @Override
    public void setElectriEyesPictureEnable(boolean isEnable) {

    }

    @Override
    public void setNaviType(NaviTypeEnum naviTypeEnum) {

    }

    @Override
    public void setDynamicRouteListener(DynamicRouteListener dynamicRouteListener) {

    }

    @Override
    public void forcePassNext() {

    }

    @Override
    public void animateToCarPosition() {

    }

    @Override
    public void setNaviCallback(NaviCallback naviCallback) {

    }

    @Override
    public void setTtsListener(TtsListener ttsListener) {

    }

    @Override
    public void setKeDaXunFei(boolean isKeDaXunFei) {

    }

    @Override
    public void setVehicle(String vehicle) {

    }

    @Override
    public void setExtraStatisticalInfo(ExtraStatisticalInfo extraStatisticalInfo) {

    }

    @Override
    public NaviRoute getCurrentRoute() {
        return null;
    }

    @Override
    public void setNaviRouteType(int flag) {

    }

    @Override
    public void setMarkerOvelayVisible(boolean markerOvelayVisible) {

    }

    @Override
    public void removeNavigationOverlay() {

    }

    @Override
    public void setNaviRoute(NaviRoute naviRoute) {

    }

    @Override
    public void setDidiOrder(DidiOrder didiOrder) {

    }

    @Override
    public void setIsShowCamera(boolean isShowCamera) {

    }

    @Override
    public void setIsShowNaviLane(boolean isShowNaviLane) {

    }

    @Override
    public void setNavOverlayVisible(boolean isModelNav) {

    }

    @Override
    public void setNaviBarHighAndBom(int naviBarHight, int bom) {

    }

    @Override
    public boolean simulateNavi() {
        return false;
    }

    @Override
    public void stopSimulateNavi() {

    }

    @Override
    public int getNaviTime() {
        return 0;
    }

    @Override
    public int getRemainTime(int other) {
        return 0;
    }

    @Override
    public int getRemainTime() {
        return 0;
    }

    @Override
    public int getNaviBarHight() {
        return 0;
    }

    @Override
    public int getRemainDistance(int other) {
        return 0;
    }

    @Override
    public void setDayNightModeChangeCallback(DayNightModeChangeCallback dayNightModeChangeCallback) {

    }

    @Override
    public void setGetLatestLocationListener(LatestLocationListener listener) {

    }

    @Override
    public void setBusUserPoints(List<LatLng> busUserPoints) {

    }

    @Override
    public void setUserAttachPoints(List<LocationInfo> userAttachPoints) {

    }

    @Override
    public void setDidiDriverPhoneNumber(String driverPhoneNumber) {

    }

    @Override
    public void setDayNightMode(NaviDayNightTypeEnum dayNightType) {

    }

    @Override
    public void setZoomToRouteAnimEnable(boolean isEnable) {

    }

    @Override
    public void setTraverId(boolean showTrafficIcon, DriverProperty driverProperty, TraverseInfo traverseInfo) {

    }

    @Override
    public void showCarMarkerInfoWindow(Map.InfoWindowAdapter infoWindow) {

    }

    @Override
    public void hideCarMarkerInfoWindow() {

    }

    @Override
    public long getNaviDestinationId() {
        return 0;
    }

    @Override
    public boolean isNowNightMode() {
        return false;
    }

    @Override
    public void onLocationChanged(LocationInfo locationInfo, int s, String s1) {

    }

    /**
     * Starts a route search and draws its first route as a polyline once the result arrives. It
     * returns the new route id at once, or -1 when a point is missing. A -1 return uses no id.
     */
    @Override
    public int addRoute(final NavigationSession.RouteParam routeParam) {
        if (routeParam == null || routeParam.startPoint == null || routeParam.endPoint == null) return -1;

        LocationInfo info = new LocationInfo();
        info.latitude = routeParam.startPoint.latitude;
        info.longitude = routeParam.startPoint.longitude;
        info.extraInfo = routeParam.extraInfo;

        mRouteId += 1;
        final int routeId = mRouteId;
        com.didi.sdk.log.LogUtil.info("zl map call addRoute -  routeId: " + routeId, new Object[0]);

        SearchRouteCallback searchRouteCallback = new SearchRouteCallback() {
            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> naviRoutes, String s) {
                // A stale result is dropped completely: it is not drawn, and
                // routeParam.routeCallback is not called for it.
                if (routeId != mRouteId) {
                    com.didi.sdk.log.LogUtil.info("zl map call onFinishToSearch -  routeId: " + routeId + ", not the latest request, ignore", new Object[0]);
                    return;
                }

                com.didi.sdk.log.LogUtil.info("zl map call onFinishToSearch -  routeId: " + routeId + ", is the latest request", new Object[0]);
                // A polyline needs at least two points. Results with no route or fewer than two
                // points end here without drawing and without calling routeParam.routeCallback.
                if (naviRoutes == null || naviRoutes.size() == 0) return;
                if (naviRoutes.get(0) == null || naviRoutes.get(0).getRoutePoints() == null || naviRoutes.get(0).getRoutePoints().size() < 2) return;

                // 根据Point集合渲染polyline
                List<LatLng> points = naviRoutes.get(0).getRoutePoints();
                // Default width of 6 is used only when there is no context. Otherwise 3 dp is
                // converted to pixels, for example 6 px at density 2.0 or 9 px at density 3.0.
                float routeLineWidth = 6;
                if (mContext != null) {
                    routeLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
                }

                PolylineOptions polylineOptions = new PolylineOptions();

                // Any non-zero int is taken as an ARGB colour. 0 falls back to the default
                // colour.
                if (routeParam.lineColor != 0) {
                    polylineOptions.color(routeParam.lineColor);
                } else {
                    polylineOptions.color(Color.parseColor("#262B2E"));
                }

                // A positive lineWidth is used as given. Zero or a negative value falls back to
                // the width computed above.
                if (routeParam.lineWidth > 0) {

                    polylineOptions.width(routeParam.lineWidth);

                } else {
                    polylineOptions.width(routeLineWidth);
                }

                LatLng latLngEnd = null;
                // Null points and points with a latitude or longitude of exactly 0 are skipped.
                // latLngEnd is set only if the last point survives this filter.
                for (int i = 0; i < points.size(); i ++) {
                    LatLng latLng = points.get(i);
                    if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) continue;

                    // If the last point is filtered out, latLngEnd stays null and the requested
                    // end point is not appended.
                    if (i == points.size() - 1) { // 确定终点位置
                        latLngEnd = latLng;
                    }
                    polylineOptions.add(latLng);
                }

                // 确定是否需要连接终点位置
                if (latLngEnd != null && (latLngEnd.latitude != routeParam.endPoint.latitude || latLngEnd.longitude != routeParam.endPoint.longitude)) {

                    // Appends the exact requested end point when the last route point differs from
                    // it, so the drawn line reaches the destination. The comparison uses exact
                    // double equality.
                    polylineOptions.add(routeParam.endPoint);

                }

                Polyline polyline = null;
                // Without a map no line is drawn, polyline stays null, and curLine becomes null
                // below.
                if (mMap != null) {

                    // The previous line is removed from the map only while it is still stored in
                    // mLines. The index check keeps a line that removeRoute already removed from
                    // being removed again. The old entry in mLines is not deleted here.
                    if (curLine != null && mLines.indexOfValue(curLine) != -1) {
                        mMap.remove(curLine);
                        com.didi.sdk.log.LogUtil.info("zl map call onFinishToSearch -  routeId: " + routeId + ", remove old line", new Object[0]);
                    }

                    // Created here rather than in the constructor, so it can be null until the
                    // first result is drawn. removeRoute checks for that.
                    if (mLines == null) {
                        mLines = new SparseArray<>();
                    }

                    // removeRoute may have been called for this id while its search was still
                    // running. In that case the result is not drawn and curLine becomes null.
                    if (mRemoveLineIds == null || !mRemoveLineIds.contains(routeId)) {

                        com.didi.sdk.log.LogUtil.info("zl map call onFinishToSearch -  routeId: " + routeId + ", addLine", new Object[0]);

                        // Every planned route line shares this tag on the map wrapper.
                        polyline = mMap.addPolyline("tag_route_plan", polylineOptions);

                        mLines.put(routeId, polyline);

                    }

                }

                // 记录每次增加的路线
                curLine = polyline;

                // The caller's callback receives the full route list for the latest request. This
                // happens even when drawing was skipped because there is no map or the route was
                // removed.
                if (routeParam.routeCallback != null) {
                    routeParam.routeCallback.onFinishToSearch(naviRoutes, s);
                }

            }

            // The start of the search is not forwarded to routeParam.routeCallback, so callers
            // only see the finish.
            @Override
            public void onBeginToSearch() {

            }
        };

        setAutoChooseNaviRoute(false);
        setNavOverlayVisible(false);
        // The boolean result is not checked. When calculateRoute returns false, for example for an
        // order route without order info, the new id is still returned and no result will arrive
        // for it. The id still makes any earlier pending result stale.
        calculateRoute(routeParam, searchRouteCallback);

        return routeId;
    }

    /**
     * Removes the polyline for an id returned by addRoute, or stops it from ever being drawn if
     * its result has not arrived yet.
     */
    @Override
    public void removeRoute(int routeId) {
        if (mRemoveLineIds == null) {
            mRemoveLineIds = new ArrayList<>();
        }
        // The id is recorded before anything else, so a result still in flight for it is not drawn
        // later. An unknown id or -1 is recorded too, and nothing is removed for it.
        mRemoveLineIds.add(routeId);

        com.didi.sdk.log.LogUtil.info("zl map call removeRoute -  routeId: " + routeId, new Object[0]);
        if (mMap != null && mLines != null && mLines.get(routeId) != null) {

            com.didi.sdk.log.LogUtil.info("zl map call removeRoute -  routeId: " + routeId + ", remove success", new Object[0]);
            Polyline polyline = mLines.get(routeId);
            mMap.remove(polyline);
            // Removing the entry means a second removeRoute call for the same id finds nothing to
            // remove.
            mLines.remove(routeId);
        }
    }

}
