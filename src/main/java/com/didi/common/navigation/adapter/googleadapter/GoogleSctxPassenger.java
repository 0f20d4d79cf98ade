/*
 * Adapts the passenger-side sctx contract onto a SctxPassenger bound to the GoogleMap found in the
 * map view's tag. The constructor creates the passenger only when that tag is a GoogleMap and
 * swallows exceptions, so mSctxPassenger may stay null; every forwarding method checks it first
 * and returns a neutral value such as false, 0, null or an empty array. Callbacks are wrapped in
 * library listeners that convert Google LatLng points back to the common model. The car marker is
 * built lazily: setCarMarkerBitmap stores the icon, getCarMarker wraps the library marker into a
 * MapMarker cached in the view's shared marker map, and destroy removes that marker, destroys the
 * passenger and clears the cache.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.GoogleMarkerAdapter;
import com.didi.common.map.adapter.googlemapadapter.converter.GoogleMapConverter;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerBuilder;
import com.didi.common.navigation.adapter.googleadapter.converter.GoogleTypeConverter;
import com.didi.common.navigation.base.sctx.AbstractSctxPassenger;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.passenger.AttachRouteCallback;
import com.didi.common.navigation.callback.passenger.RouteChangeCallback;
import com.didi.common.navigation.callback.passenger.RoutePassPointInfoCallback;
import com.didi.common.navigation.callback.passenger.RoutePersonalCallback;
import com.didi.map.google.AttachRouteListener;
import com.didi.map.google.SctxPassenger;
import com.didi.map.google.proto.RoutePersonalListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class GoogleSctxPassenger extends AbstractSctxPassenger {
    private SctxPassenger mSctxPassenger;//乘客端顺滑
    private Map mMap;
    private GoogleMap mGoogleMap;
    /**
     * Cache from library Marker to the common MapMarker wrapping it, taken from the map view. It
     * is null when the view or that tag is missing, and destroy sets it back to null, after which
     * getCarMarker always returns null.
     */
    public ConcurrentHashMap<Marker, MapMarker> mMarkerMap;
    /**
     * Icon saved by setCarMarkerBitmap; getCarMarker returns null until it has been set.
     */
    private BitmapDescriptor mCommonBitmap;

    /**
     * 构造器
     *
     * @param setMap  地图
     * @param clientVersion 客户端版本
     */
    public GoogleSctxPassenger(Context context, Map setMap, String clientVersion) {
        mMap = setMap;
        // Any exception from the view lookups or casts is printed and swallowed. Fields assigned
        // before the throw keep their values: if the keyed tag is not a ConcurrentHashMap,
        // mSctxPassenger already exists but mMarkerMap stays null, so getCarMarker returns null.
        try {
            if (null != mMap.getView()) {
                Object tag = mMap.getView().getTag();
                // The passenger is created only when the plain tag is a GoogleMap; otherwise
                // mGoogleMap and mSctxPassenger stay null and every method below becomes a no-op
                // or returns its default.
                if (null != tag && tag instanceof GoogleMap) {
                    mGoogleMap = (GoogleMap) tag;
                    mSctxPassenger = new SctxPassenger(context, mGoogleMap, clientVersion);
                }
                // the marker map is stored as a keyed tag on the map view
                mMarkerMap = (ConcurrentHashMap<Marker, MapMarker>) mMap.getView().getTag(117440512);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGlobal(boolean isGlobal) {

    }

    @Override
    public void setAttachRouteCallback(AttachRouteCallback routeCallback) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setAttachRouteListener(new AttachRouteListener() {
            });
        }
    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setNavigationLineMargin(left, top, right, bottom);
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        // The bitmap is not stored when there is no passenger, so getCarMarker keeps returning
        // null in that case too.
        if (null == mSctxPassenger) {
            return;
        }
        mCommonBitmap = bitmap;
        mSctxPassenger.setCarMarkerBitmap(GoogleMapConverter.convert(bitmap));
    }

    @Override
    public void setCarAnimateDuration(int duration) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setCarAnimateDuration(duration);
    }

    @Override
    public void setRouteChangeCallback(final RouteChangeCallback callback) {
        if (null == mSctxPassenger) {
            return;
        }
        // The three route points are converted from Google LatLng to the common LatLng only when a
        // callback was given; a null callback makes route changes pass silently.
        mSctxPassenger.setRouteChangeListener(new SctxPassenger.RouteUpdateListener() {
            @Override
            public void onRouteChanged(LatLng leftPoint, LatLng rightPoint,
                          LatLng closeDriverPoint) {
                if (null != callback) {
                    callback.onRouteChanged(
                            GoogleMapConverter.convert(leftPoint),
                            GoogleMapConverter.convert(rightPoint),
                            GoogleMapConverter.convert(closeDriverPoint));
                }
            }
        });

    }

    @Override
    public void setOrderProperty(String oid, int carlevel, int orderStatus, com.didi.common.map.model.LatLng sLatLng,
                                 com.didi.common.map.model.LatLng eLatLng, com.didi.common.map.model.LatLng dLatLng,
                                 String extraData, long driverRenderOverlapMapiTime) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setOrderProperty(oid, carlevel, orderStatus, GoogleMapConverter.convert(sLatLng),
                GoogleMapConverter.convert(eLatLng), GoogleMapConverter.convert(dLatLng), extraData, driverRenderOverlapMapiTime);
    }

    @Override
    public void setCountryId(String code) {

    }

    @Override
    public void show() {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.show();
    }

    @Override
    public void hide() {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.hide();
    }

    @Override
    public boolean isShown() {
        if (null == mSctxPassenger) {
            return false;
        }
        return mSctxPassenger.isShown();
    }

    @Override
    public byte[] getOrderRouteRequest() {
        if (null == mSctxPassenger) {
            // Without a passenger an empty array is returned instead of null, so callers can read
            // its length without a null check.
            return new byte[0];
        }
        return mSctxPassenger.getOrderRouteRequest();
    }

    @Override
    public void setOrderRouteResponse(byte[] response) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setOrderRouteResponse(response);
    }

    @Override
    public long getCurrentRouteId() {
        if (null == mSctxPassenger) {
            return 0;
        }
        return mSctxPassenger.getCurrentRouteId();
    }

    @Override
    public int getOrderStage() {
        if (null == mSctxPassenger) {
            return 0;
        }
        return mSctxPassenger.getOrderStage();
    }

    @Override
    public com.didi.common.map.model.LatLng getCurrentDriverPosition() {
        if (null == mSctxPassenger) {
            return null;
        }
        LatLng location = mSctxPassenger.getCurrentDriverPosition();
        com.didi.common.map.model.LatLng latLng = GoogleMapConverter.convert(location);
        return latLng;
    }

    @Override
    public void destroy() {
        if (null == mSctxPassenger) {
            return;
        }
        // The car marker is looked up before the passenger is destroyed because getCarMarker reads
        // the passenger's own marker. If it was not cached yet, this call adds it to mMap only for
        // it to be removed on the next line.
        MapMarker carMarker = getCarMarker();
        if (null != carMarker && null != mMap) {
            mMap.remove(carMarker);
        }
        mSctxPassenger.destroy();
        // clear empties the same map object held by the view's tag, while setting the field to
        // null only drops this adapter's reference.
        if (null != mMarkerMap) {
            mMarkerMap.clear();
            mMarkerMap = null;
        }
    }

    @Override
    public int getLeftEta() {
        if (null == mSctxPassenger) {
            return 0;
        }
        return mSctxPassenger.getLeftEta();
    }

    @Override
    public int getLeftDistance() {
        if (null == mSctxPassenger) {
            return 0;
        }
        return mSctxPassenger.getLeftDistance();
    }

    @Override
    public MapMarker getCarMarker() {
        if (null == mSctxPassenger || null == mCommonBitmap) {
            return null;
        }
        Marker carMarker = mSctxPassenger.getCarMarker();
        if (null == mMarkerMap || null == carMarker) {
            return null;
        }
        // The cache key is the library marker, so repeated calls for the same marker return the
        // same MapMarker without adding another one to mMap.
        MapMarker marker = mMarkerMap.get(carMarker);
        if (null == marker) {
            // The float z-index is truncated to int, so 2.7 becomes 2.
            GoogleMarkerAdapter markerAdapter = new GoogleMarkerAdapter(carMarker, (int) carMarker.getZIndex(), mGoogleMap);
            MarkerBuilder builder = new MarkerBuilder();
            builder.icon(mCommonBitmap);
            // Centers the icon on the car position; position and rotation are copied from the
            // library marker at creation time only.
            builder.anchor(0.5f, 0.5f);
            builder.position(GoogleMapConverter.convert(carMarker.getPosition()));
            builder.rotation(carMarker.getRotation());
            // Removal uses the same tag as the addMarker call on the next line, so anything mMap
            // holds under that tag is dropped before the new car marker is added.
            mMap.removeByTag("CAR_SLIDING_MARKER_TAG");
            marker = mMap.addMarker("CAR_SLIDING_MARKER_TAG", markerAdapter, builder);
            mMarkerMap.put(carMarker, marker);
            return marker;
        } else {
            return marker;
        }
    }

    @Override
    public boolean isAutoZoomToNaviRoute() {
        return false;
    }

    @Override
    public void setAutoZoomToNaviRoute(boolean auto) {

    }

    @Override
    public void zoomToNaviRoute() {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.zoomToNaviRoute();
    }

    @Override
    public void setNavLogger(NavLogger logger) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setNavLogger(GoogleTypeConverter.convert(logger));
    }

    @Override
    public void zoomToNaviRoute(List<com.didi.common.map.model.LatLng> zoomPoints, List<MapElement> elements) {
        if (null == mSctxPassenger) {
            return;
        }
        // Only MapMarker elements with a non-null position contribute points, and other element
        // types are ignored. For example, [marker at P, a polyline, marker with no position]
        // yields [P]; a null element list yields an empty list.
        ArrayList<LatLng> elementsLatlng = new ArrayList<>();
        if (elements != null) {
            for (MapElement element : elements) {
                if (element instanceof MapMarker) {
                    MapMarker marker = (MapMarker) element;
                    if (marker.getPosition() != null) {
                        elementsLatlng.add(GoogleMapConverter.convert(marker.getPosition()));
                    }
                }
            }
        }
        mSctxPassenger.zoomToNaviRoute(GoogleMapConverter.convert(zoomPoints), elementsLatlng);
    }

    @Override
    public void zoomToNaviRoute(List<com.didi.common.map.model.LatLng> latlngs) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.zoomToNaviRoute(GoogleMapConverter.convert(latlngs));
    }

    @Override
    public void setZoomPointsElements(List<com.didi.common.map.model.LatLng> latlngs, List<MapElement> elements) {
        // Setting the zoom points and elements zooms at once through zoomToNaviRoute; nothing is
        // kept for a later call.
        zoomToNaviRoute(latlngs, elements);
    }

    @Override
    public void setZoomPoints(List<com.didi.common.map.model.LatLng> latlngs) {
        // Like setZoomPointsElements, this zooms immediately instead of storing the points.
        zoomToNaviRoute(latlngs);
    }

    @Override
    public void setTrafficDownloaderEnabled(boolean enable) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setTrafficDownloaderEnabled(enable);
    }

    @Override
    public void setRoutePersonalCallback(final RoutePersonalCallback callback) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setRoutePersonalListener(new RoutePersonalListener() {
            @Override
            public void onResult(int code, String msg) {
                callback.onResult(code, msg);
            }
        });
    }

    @Override
    public void setClientVersion(String version) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setClientVersion(version);
    }

    @Override
    public void setPsgBizType(int bizType) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setPsgBizType(bizType);
    }

    @Override
    public void setDebugUrls(boolean isTestDriving) {
        if (null == mSctxPassenger) {
            return;
        }
        mSctxPassenger.setDebugUrls(isTestDriving);
    }

    @Override
    public void setOrderRouteResponse(byte[] response, boolean isInitRoute) {
        if (null == mSctxPassenger) {
            return;
        }
        // Unlike the one-argument overload, this passes isInitRoute through to the passenger.
        mSctxPassenger.setOrderRouteResponse(response, isInitRoute);
    }

    @Override
    public int getOrderRouteParseRet() {
        return 0;
    }

    @Override
    public void setEraseHistoryTrack(boolean isErase) {

    }

    @Override
    public void setProductId(String productId) {

    }

    @Override
    public void setGlobalOmegaHashMapParams(java.util.Map<String, Object> param) {

    }

    @Override
    public void setOrderProperty(String oid, int carlevel, int orderStatus, com.didi.common.map.model.LatLng sLatLng,
                                 com.didi.common.map.model.LatLng eLatLng, com.didi.common.map.model.LatLng dLatLng, String extraData,
                                 long driverRenderOverlapMapiTime, String fromType, String token) {

    }

    @Override
    public void setRoutePassPointInfoCallback(RoutePassPointInfoCallback mRoutePassPointInfoCallback) {

    }
}
