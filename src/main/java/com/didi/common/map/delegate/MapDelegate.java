/*
 * Declares the contract a map implementation fulfils for the rest of the library. It receives the
 * host's lifecycle calls, provides the map View and asynchronous readiness, and controls camera,
 * padding and UI settings. It adds markers, lines, polygons and circles, removes overlays by
 * handle, and registers camera, gesture and surface listeners. Most methods declare
 * MapNotExistApiException; those that do not are getMapAsync, setIsInternationalWMS, the surface,
 * rect, camera-center and parking-data setters, getRealMapView, remove, destroy and the list-based
 * zoom calculation.
 */
package com.didi.common.map.delegate;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public interface MapDelegate {

    /**
     * The lifecycle methods from onCreate to onDestroy match the Android lifecycle callback names,
     * and the implementation expects them to be forwarded from the host.
     */
    void onCreate(Bundle savedInstanceState) throws MapNotExistApiException;

    void onStart() throws MapNotExistApiException;

    void onResume() throws MapNotExistApiException;

    void onPause() throws MapNotExistApiException;

    void onStop() throws MapNotExistApiException;

    void onDestroy() throws MapNotExistApiException;

    View getView() throws MapNotExistApiException;

    /**
     * Readiness is reported through the callback, not a return value, so work that needs the map
     * belongs inside it.
     */
    void getMapAsync(MapView.OnMapReadyCallback callback);

    boolean setIsInternationalWMS(boolean isInternationalWMS);

    void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException;

    UiSettingsDelegate getUiSettingsDelegate() throws MapNotExistApiException;

    CameraPosition getCameraPosition() throws MapNotExistApiException;

    ProjectionDelegate getProjectionDelegate() throws MapNotExistApiException;

    void animateCamera(CameraUpdate update) throws MapNotExistApiException;

    /**
     * Unlike animateCamera, this takes an explicit duration in milliseconds and a
     * Map.AnimationCallback.
     */
    void animateCameraWithDurationAndCallback(final CameraUpdate update, int durationMs,
                                              final Map.AnimationCallback callback) throws MapNotExistApiException;

    void stopAnimation() throws MapNotExistApiException;

    void moveCamera(CameraUpdate update) throws MapNotExistApiException;

    void clear() throws MapNotExistApiException;

    MapMarker addMarker(MarkerOptions options) throws MapNotExistApiException;

    /**
     * This overload also takes an existing MarkerDelegate for the marker being added.
     */
    MapMarker addMarker(MarkerDelegate markerDelegate, MarkerOptions options) throws MapNotExistApiException;

    Line addLine(LineOptions options) throws MapNotExistApiException;

    Polygon addPolygon(PolygonOptions options) throws MapNotExistApiException;

    Circle addCircle(CircleOptions options) throws MapNotExistApiException;

    void addOnCameraChangeListener(Map.OnCameraChangeListener listener) throws MapNotExistApiException;

    void removeOnCameraChangeListener(Map.OnCameraChangeListener listener) throws MapNotExistApiException;

    void addOnMapGestureListener(Map.OnMapGestureListener listener) throws MapNotExistApiException;

    void removeOnMapGestureListener(Map.OnMapGestureListener listener) throws MapNotExistApiException;

    void addOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws MapNotExistApiException;

    void setSurfaceChangeListener(Map.OnSurfaceChangeListener listener);

    void setMapElementsRect(Rect[] rects);

    void setCameraCenter(float x, float y, boolean isAnchor);

    /**
     * Receives raw bytes with a separate length argument.
     */
    void setVioParkingRegionData(byte[] data, int length);

    /**
     * The return type is Object, so callers cast it to the concrete map view type themselves.
     */
    Object getRealMapView();

    /**
     * Removes the overlay identified by the given handle; any OverlayHandle is accepted.
     */
    void remove(OverlayHandle markerHandle);

    void destroy();

    /**
     * Returns a float zoom level for the start, stop and center points, given one padding value
     * plus left, right and bottom paddings; there is no top padding parameter.
     */
    float calculateZoomToSpanLevel(int padding, int padding_left, int padding_right, int padding_bottom, LatLng start, LatLng stop, LatLng center) throws MapNotExistApiException;
    /**
     * This list-based overload returns a whole CameraPosition instead of a zoom value. It takes
     * overlay handles and extra LatLng points, accepts all four side paddings and declares no
     * checked exception.
     */
    CameraPosition calculateZoomToSpanLevel(List<OverlayHandle> destHandles, List<LatLng> paddings, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, LatLng center);
}
