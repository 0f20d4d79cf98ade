// Stand-in for the map SDK's map (com.didi.common.map, not served; its renderer can't be had):
// it draws nothing but keeps what the code sets (markers, lines, polygons, circles, camera,
// padding, listeners) and answers camera, projection and bounds from them. Camera moves apply at
// once and report to the camera listeners and the map-stable gesture callback.
package com.didi.common.map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.didi.common.map.delegate.OverlayHandle;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.Polyline;
import com.didi.common.map.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapGestureListener {
        boolean onDown(float x, float y);

        boolean onUp(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onDoubleTap(float x, float y);

        boolean onLongPress(float x, float y);

        boolean onFling(float x, float y);

        boolean onMapDrag(float x, float y);

        void onMapStable();
    }

    public interface OnMapAllGestureListener extends OnMapGestureListener {
    }

    public interface OnSurfaceChangeListener {
        void onSurfaceChange(int width, int height);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(double scale);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MapMarker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MapMarker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface AnimationCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        enum Position {
            TOP, BOTTOM, LEFT, RIGHT
        }

        View[] getInfoWindows(MapMarker marker, Position position);

        View getInfoContents(MapMarker marker, Position position);
    }

    public interface InfoWindowProvider {
        View[] getInfoWindowViews();

        View[] getOverturnInfoWindowViews();

        View getInfoContentsView();
    }

    private final MapView mapView;
    private final MapVendor vendor;
    private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 12, 0, 0);
    private final MapPadding padding = new MapPadding();
    private final UiSettings uiSettings = new UiSettings();
    private final List<MapMarker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnScaleChangeListener> scaleListeners = new CopyOnWriteArrayList<>();
    private OnSurfaceChangeListener surfaceChangeListener;
    private boolean trafficEnabled;
    private boolean showTrafficEvent;
    private boolean showFakeTrafficEvent;
    private boolean destroyed;
    private byte[] lineData;
    private final java.util.Map<Object, String> tags = new java.util.IdentityHashMap<>();

    Map(MapView mapView, MapVendor vendor) {
        this.mapView = mapView;
        this.vendor = vendor;
    }

    public MapVendor getMapVendor() {
        return vendor;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getWidth() {
        int w = mapView.getWidth();
        return w > 0 ? w : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        int h = mapView.getHeight();
        return h > 0 ? h : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    public int getMapViewHeight() {
        return getHeight();
    }

    public float getMaxZoomLevel() {
        return 20f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, getWidth(), getHeight());
    }

    /** The bounds the camera shows inside the padding. */
    public LatLngBounds getVisibleBounds() {
        Projection p = getProjection();
        LatLng nw = p.fromScreenLocation(new PointF(padding.left, padding.top));
        LatLng se = p.fromScreenLocation(new PointF(getWidth() - padding.right, getHeight() - padding.bottom));
        return new LatLngBounds(new LatLng(se.latitude, nw.longitude), new LatLng(nw.latitude, se.longitude));
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        CameraPosition before = camera;
        camera = update.apply(camera, getWidth(), getHeight(), getMaxZoomLevel());
        for (OnCameraChangeListener l : cameraListeners) {
            l.onCameraChange(camera);
        }
        if (before.zoom != camera.zoom) {
            for (OnScaleChangeListener l : scaleListeners) {
                l.onScaleChange(camera.zoom);
            }
        }
        for (OnMapGestureListener l : gestureListeners) {
            l.onMapStable();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, AnimationCallback callback) {
        animateCamera(update, 250, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, AnimationCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void stopAnimation() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
    }

    public MapPadding getPadding() {
        return new MapPadding(padding);
    }

    public void setCameraCenter(float x, float y, boolean isAnchor) {
    }

    public MapMarker addMarker(MarkerOptions options) {
        return addMarker(null, options);
    }

    public MapMarker addMarker(String tag, MarkerOptions options) {
        if (options == null || destroyed) {
            return null;
        }
        MapMarker marker = new MapMarker(this, tag, options);
        markers.add(marker);
        if (tag != null) tags.put(marker, tag);
        return marker;
    }

    public MapMarker addTaggedMarker(String tag, MarkerOptions options) {
        return addMarker(tag, options);
    }

    public MapMarker addMarkerWithTag(String tag, MarkerOptions options) {
        return addMarker(tag, options);
    }

    public Polygon addPolygon(String tag, PolygonOptions options) {
        Polygon polygon = addPolygon(options);
        tags.put(polygon, tag);
        return polygon;
    }

    /** Removes every element added under the tag. */
    public void removeElementGroup(String tag) {
        for (Object e : new ArrayList<>(tags.keySet())) {
            if (tag != null && tag.equals(tags.get(e))) {
                markers.remove(e);
                overlays.remove(e);
                tags.remove(e);
            }
        }
    }

    /** Elements added under the tag, in no order. */
    public List<Object> getElementGroup(String tag) {
        List<Object> group = new ArrayList<>();
        for (java.util.Map.Entry<Object, String> e : tags.entrySet()) {
            if (e.getValue().equals(tag)) group.add(e.getKey());
        }
        return group;
    }

    /** Markers on the map now, in the order they were added. */
    public List<MapMarker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Line addLine(LineOptions options) {
        Line line = new Line(this, options);
        overlays.add(line);
        return line;
    }

    /** A line kept under a tag, removed with remove(tag). */
    public Line addLine(String tag, LineOptions options) {
        Line line = addLine(options);
        tags.put(line, tag);
        return line;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        overlays.add(line);
        return line;
    }

    /** A polyline kept under a tag, removed with remove(tag). */
    public Polyline addPolyline(String tag, PolylineOptions options) {
        Polyline line = addPolyline(options);
        tags.put(line, tag);
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        overlays.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    /** Lines, polylines, polygons and circles on the map now. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void remove(OverlayHandle handle) {
        if (handle != null) {
            markers.remove(handle);
            overlays.remove(handle);
            tags.remove(handle);
        }
    }

    /** Removes every element added under the tag. */
    public void remove(String tag) {
        removeElementGroup(tag);
    }

    public void removeMarker(MapMarker marker) {
        markers.remove(marker);
        tags.remove(marker);
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        tags.remove(overlay);
    }

    public void removeCircle(Circle circle) {
        removeOverlay(circle);
    }

    public void removePolyline(Polyline polyline) {
        removeOverlay(polyline);
    }

    /** Road data for the line layer (the renderer draws it; kept here). */
    public void setLineData(byte[] data, int length) {
        lineData = data == null ? null : java.util.Arrays.copyOf(data, length);
    }

    public byte[] getLineData() {
        return lineData;
    }

    public void clear() {
        markers.clear();
        overlays.clear();
        tags.clear();
    }

    public void addOnCameraChangeListener(OnCameraChangeListener l) {
        if (l != null && !cameraListeners.contains(l)) cameraListeners.add(l);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListeners.remove(l);
    }

    public void addOnMapGestureListener(OnMapGestureListener l) {
        if (l != null && !gestureListeners.contains(l)) gestureListeners.add(l);
    }

    public void removeOnMapGestureListener(OnMapGestureListener l) {
        gestureListeners.remove(l);
    }

    public void addOnMapAllGestureListener(OnMapAllGestureListener l) {
        addOnMapGestureListener(l);
    }

    public void addOnScaleChangeListener(OnScaleChangeListener l) {
        if (l != null && !scaleListeners.contains(l)) scaleListeners.add(l);
    }

    public void removeOnScaleChangeListener(OnScaleChangeListener l) {
        scaleListeners.remove(l);
    }

    public void setSurfaceChangeListener(OnSurfaceChangeListener l) {
        surfaceChangeListener = l;
    }

    /** The map "loads" at once: there are no tiles to fetch. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            mapView.post(callback::onMapLoaded);
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setShowTrafficEvent(boolean show) {
        showTrafficEvent = show;
    }

    public void setShowFakeTrafficEvent(boolean show) {
        showFakeTrafficEvent = show;
    }

    public void setMapElementsRect(Rect[] rects) {
    }

    /** A zoom at which start and stop both fit inside the view less the paddings. */
    public float calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng start, LatLng stop) {
        LatLngBounds b = LatLngBounds.builder().include(start).include(stop).build();
        return (float) Projection.zoomToFit(b, Math.max(1, getWidth() - paddingLeft - paddingRight),
                Math.max(1, getHeight() - paddingTop - paddingBottom), getMaxZoomLevel());
    }

    /**
     * The camera that shows every point (and the center, when given, kept in the middle) inside
     * the view less the paddings; the overlays' own positions are among the points.
     */
    public CameraPosition calculateZoomToSpanLevel(List<OverlayHandle> overlays, List<LatLng> points,
                                                   int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng center) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        int n = 0;
        if (points != null) {
            for (LatLng p : points) {
                if (p != null) {
                    b.include(p);
                    n++;
                    if (center != null) {
                        // mirrored about the center so the center stays in the middle
                        b.include(new LatLng(2 * center.latitude - p.latitude, 2 * center.longitude - p.longitude));
                    }
                }
            }
        }
        if (n == 0) {
            return null;
        }
        LatLngBounds bounds = b.build();
        double zoom = Projection.zoomToFit(bounds, Math.max(1, getWidth() - paddingLeft - paddingRight),
                Math.max(1, getHeight() - paddingTop - paddingBottom), getMaxZoomLevel());
        return new CameraPosition(center != null ? center : bounds.getCenter(), zoom, camera.tilt, camera.bearing);
    }

    /** Applies a camera change at once (the renderer's non-animated change). */
    public void changeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Delivers a gesture to the listeners as the renderer would (a test or the start command's "drag"). */
    public void performDrag(float dx, float dy) {
        for (OnMapGestureListener l : gestureListeners) {
            l.onDown(getWidth() / 2f, getHeight() / 2f);
            l.onMapDrag(dx, dy);
        }
        Projection p = getProjection();
        LatLng target = p.fromScreenLocation(new PointF(getWidth() / 2f - dx, getHeight() / 2f - dy));
        for (OnMapGestureListener l : gestureListeners) {
            l.onUp(getWidth() / 2f, getHeight() / 2f);
        }
        moveCamera(com.didi.common.map.model.CameraUpdateFactory.newLatLng(target));
    }

    void destroy() {
        destroyed = true;
        clear();
        cameraListeners.clear();
        gestureListeners.clear();
        scaleListeners.clear();
    }
}
