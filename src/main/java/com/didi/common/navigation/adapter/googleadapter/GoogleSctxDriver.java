/*
 * Adapts the abstract sctx driver contract onto a SctxRouteDriver bound to the GoogleMap taken
 * from the map view's tag. Most methods convert the common model types with GoogleTypeConverter
 * and forward them to the route driver, guarded by a null check. A finished route search flows
 * from the route driver's listener to the SearchRouteCallback, then updates remainTime and pushes
 * the route distance to the stored NaviCallback, so setNaviCallback has to be called before a
 * search finishes for that distance to arrive. getCarMarker wraps the route driver's Google marker
 * into a common MapMarker using the bitmap saved by setLocationMarkerBitmap.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.CustomView.GoogleMapViewWrapper;
import com.didi.common.map.adapter.googlemapadapter.GoogleMarkerAdapter;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.navigation.NavigationSession;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleTypeConverter;
import com.didi.common.navigation.base.sctx.AbstractSctxDriver;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.driver.LatestLocationListener;
import com.didi.common.navigation.callback.driver.NaviCallback;
import com.didi.common.navigation.callback.driver.SearchOffRouteCallback;
import com.didi.common.navigation.callback.driver.SearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.LocationInfo;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.map.google.SctxRouteDriver;
import com.didi.map.google.SctxRouteListener;
import com.didi.map.google.model.SctxRouteInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GoogleSctxDriver extends AbstractSctxDriver {
    private SctxRouteDriver sctxRouteDriver;
    private Map mMap;
    private GoogleMap mGoogleMap;
    /**
     * Saved so getCarMarker can convert the route driver's marker options with the same icon that
     * was handed to the route driver.
     */
    private BitmapDescriptor mBitmapDescriptor;
    private NaviCallback mNavigationCallback;
    /**
     * Remaining time in seconds, written only when a route search finishes; it stays 0 until the
     * first search result arrives.
     */
    private int remainTime = 0;

    public GoogleSctxDriver(Context context, Map map) {
        mMap = map;
        // Both casts are unchecked: if the view is not a GoogleMapViewWrapper or its tag is not a
        // GoogleMap, construction throws ClassCastException and no route driver is created.
        mGoogleMap = (GoogleMap) ((GoogleMapViewWrapper) mMap.getView()).getTag();
        sctxRouteDriver = new SctxRouteDriver(context, mGoogleMap);
    }

    @Override
    public void setDriverProperty(DriverProperty driverProperty) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setDriverProperty(GoogleTypeConverter.convert(driverProperty));
        }
    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    @Override
    public void setLocationMarkerBitmap(BitmapDescriptor carMarkerBitmap) {
        // A null bitmap is ignored, so both the saved descriptor and the route driver keep the
        // previous icon.
        if (carMarkerBitmap == null) {
            return;
        }
        mBitmapDescriptor = carMarkerBitmap;
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setLocationMarkerBitmap(GoogleTypeConverter.convert(carMarkerBitmap));
        }
    }

    @Override
    public void setClientVersion(String version) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setClientVersion(version);
        }
    }

    @Override
    public void setDriverConfig(boolean isThanosLaneDisabled, DriverNavType driverNavType) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setDriverConfig(isThanosLaneDisabled, GoogleTypeConverter.convert(driverNavType));
        }
    }

    @Override
    public void setSearchRouteCallbck(final SearchRouteCallback callback) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setSearchRouteListener(new SctxRouteListener() {
                @Override
                public void onSearchFinish(SctxRouteInfo sctxRouteInfo, String s) {
                    // With a null callback the whole block is skipped, including the remainTime
                    // and distance updates, so getRemainTime keeps its old value.
                    if (callback != null) {
                        ArrayList<NaviRoute> naviRouteList = new ArrayList<>();
                        // Each search result is wrapped as exactly one NaviRoute, so the list
                        // handed to the callback always has a single element.
                        NaviRoute naviRoute = new NaviRoute(new SctxRouteInfoAdapter(sctxRouteInfo));
                        naviRouteList.add(naviRoute);
                        // The callback runs before remainTime is recomputed, so a getRemainTime
                        // call made inside onSearchFinish still returns the previous route's
                        // value.
                        callback.onSearchFinish(naviRouteList, s);
                        // ETA is given in minutes
                        remainTime = naviRoute.getEta() * 60;
                        if (mNavigationCallback != null) {
                            // The distance reaches the navigation callback only if setNaviCallback
                            // ran before this search finished; a callback set later gets nothing
                            // until the next search.
                            mNavigationCallback.onUpdateDistance(Integer.valueOf(naviRoute.getDistance()));
                        }
                    }
                }

                @Override
                public void onSearchStart() {
                    if (callback != null) {
                        callback.onSearchStart();
                    }
                }
            });
        }
    }

    @Override
    public boolean isSctxStarted() {
        // Without a route driver the sctx state reports not started.
        if (sctxRouteDriver == null) {
            return false;
        }
        return sctxRouteDriver.isSctxStarted();
    }

    @Override
    public boolean checkNaviRequriedOptions() {
        return true;
    }

    @Override
    public void setStartDestinationPosition(LocationInfo locationInfo, LatLng latLng) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setStartDestinationPosition(GoogleTypeConverter.convert(locationInfo),
                    GoogleTypeConverter.convert(latLng));
        }
    }

    @Override
    public boolean IsMandatoryLocalNav() {
        return false;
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
    public void setSearchOffRouteCallback(SearchOffRouteCallback callback) {

    }

    @Override
    public void start(String selectedRouting, int sessionId, int historyRoadsSessionId) {
        if (sctxRouteDriver != null) {
            // The selected routing and both session ids pass through unchanged; the route driver
            // decides how to use them.
            sctxRouteDriver.start(selectedRouting, sessionId, historyRoadsSessionId);
        }
    }

    @Override
    public void setMarkerOvelayVisible(boolean visable) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.setMarkerOverlayVisible(visable);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {

    }

    @Override
    public void resumeAfterNavigation(NavigationSession session) {

    }

    @Override
    public void pause4Navigation(NavigationSession session) {

    }

    @Override
    public ArrayList<NaviRoute> startSctxNavi(NavigationSession session) {
        return null;
    }

    @Override
    public void stop() {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.stop();
        }
    }

    @Override
    public void modifyDestination(LocationInfo newDestinationInfo, LatLng newDestinationLatLng) {

    }

    @Override
    public void setNaviCallback(NaviCallback navigationCallback) {
        // Read only by the search listener, which pushes route distance to it after each finished
        // search.
        mNavigationCallback = navigationCallback;
    }

    @Override
    public int getRemainTime() {
        return remainTime;
    }

    @Override
    public void zoomToNaviRoute(List<LatLng> zoomPoints) {
        if (sctxRouteDriver != null) {
            sctxRouteDriver.zoomToNaviRoute(GoogleTypeConverter.convert(zoomPoints));
        }
    }

    @Override
    public void setZoomPoints(List<LatLng> zoomPoints) {

    }

    @Override
    public MapMarker getCarMarker() {
        // Returns null until the route driver has both a car marker and its options. Otherwise
        // each call builds a new GoogleMarkerAdapter and passes it to mMap.addMarker with options
        // converted using the saved bitmap, which is null if setLocationMarkerBitmap was never
        // called.
        Marker marker = sctxRouteDriver.getCarMarker();
        MarkerOptions options = sctxRouteDriver.getCarMarkerOptions();
        if (marker == null || options == null) {
            return null;
        }
        GoogleMarkerAdapter googleMapMarker = new GoogleMarkerAdapter(marker, options, mGoogleMap);
        return mMap.addMarker(googleMapMarker, GoogleTypeConverter.convert(options, mBitmapDescriptor));
    }

    @Override
    public boolean isArriveDest() {
        return false;
    }

    @Override
    public void onLocationChanged(LocationInfo locationInfo, int matchType, String driverId) {
        // Each location update is converted and forwarded with its match type and driver id
        // unchanged.
        if (sctxRouteDriver != null) {
            sctxRouteDriver.onLocationChanged(GoogleTypeConverter.convert(locationInfo), matchType, driverId);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setNavLogger(NavLogger logger) {

    }

    @Override
    public void onStatusUpdate(String type, int errorCode, String message) {

    }

    @Override
    public void zoomToNaviRoute(List<LatLng> latlngs, List<MapElement> elements) {

    }

    @Override
    public void setZoomPointsElements(List<LatLng> latlngs, List<MapElement> elements) {

    }

    @Override
    public void setTrafficIconPosition(int type, String txt, LatLng latLng) {

    }

    @Override
    public void setRetryCount(int retryCount) {

    }

    @Override
    public void setGetLatestLocationListener(LatestLocationListener mLatestLocListener) {

    }
}
