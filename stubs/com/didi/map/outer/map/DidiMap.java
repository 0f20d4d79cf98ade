// Stand-in for the vendor map SDK's map (com.didi.map.outer, not served; no renderer): keeps
// the camera, flags, markers and gesture listeners the app sets (short names as the app calls
// them); a camera change applies at once, then calls the listeners' onMapStable.
package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OnMapGestureListener;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DidiMap {

    /** Camera animation callback. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 12f, 0f, 0f);
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    public boolean trafficEnabled;
    public boolean trafficEventShown;
    public boolean fakeTrafficEventShown;
    public boolean myLocationShown;

    /** The current camera. */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The largest zoom level. */
    public float getMaxZoomLevel() {
        return 20f;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Traffic layer. */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Fake-congestion events. */
    public void setShowFakeTrafficEvent(boolean shown) {
        fakeTrafficEventShown = shown;
    }

    /** Traffic events. */
    public void setShowTrafficEvent(boolean shown) {
        trafficEventShown = shown;
    }

    /** The map's own location layer. */
    public void setMyLocationEnabled(boolean shown) {
        myLocationShown = shown;
    }

    /** Adds the gesture listener, or removes it when it is already added. */
    public void a(OnMapGestureListener listener) {
        if (gestureListeners.contains(listener)) {
            gestureListeners.remove(listener);
        } else if (listener != null) {
            gestureListeners.add(listener);
        }
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        camera = update.apply(camera);
        for (OnMapGestureListener l : gestureListeners) {
            l.onMapStable();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(LatLng position) {
        Marker marker = new Marker(this, position);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Releases the map: markers and listeners go. */
    public void l() {
        markers.clear();
        gestureListeners.clear();
    }

    /** A user's drag as the renderer reports it: the camera follows, then onMapStable. */
    public void performDrag(LatLng newTarget) {
        for (OnMapGestureListener l : gestureListeners) {
            l.onDown(0, 0);
            l.onScroll(0, 0);
            l.onUp(0, 0);
        }
        moveCamera(CameraUpdateFactory.newLatLng(newTarget));
    }
}
