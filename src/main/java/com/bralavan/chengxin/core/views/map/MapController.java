/*
 * Wraps one map: builds a MarkerManager from the MapConfig, registers a camera listener that
 * forwards zoom changes while active, and moves the camera to a site or a city centre.
 * MapPresenter calls setActive on pause and resume and destroy at the end, which unregisters the
 * listener and clears the markers.
 */
package com.bralavan.chengxin.core.views.map;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;

import java.util.List;

/**
 * Keeps the site markers in step with the page's list: puts them on the map, moves the selection
 * and the camera to a chosen site, and reports zoom changes (a user zooming the map).
 */
public class MapController {
    private final Map map;
    private final MarkerManager markerManager;
    private final Map.OnCameraChangeListener cameraListener;
    /**
     * The last zoom forwarded. It is seeded from the camera at construction, so a first camera
     * move that keeps the zoom reports nothing.
     */
    private double lastZoom;
    private boolean active = true;
    private int cityId;

    public MapController(MapConfig config) {
        this.map = config.getMap();
        this.markerManager = new MarkerManager(map, config.getContext(), config.getSiteSelectListener());
        this.lastZoom = map.getCameraPosition().zoom;
        this.cameraListener = new Map.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Only changes are forwarded. While inactive, lastZoom is not updated either, so a
                // zoom that differs after resuming is reported on the first camera change.
                if (active && position.zoom != lastZoom) {
                    lastZoom = position.zoom;
                    markerManager.notifyZoomChanged(position.zoom);
                }
            }
        };
        map.addOnCameraChangeListener(cameraListener);
    }

    /**
     * A first page replaces the markers; a later page (append) adds to them.
     */
    public void updateSites(List<SelfPickupInfo> sites, boolean append) {
        if (!append) {
            markerManager.clear();
        }
        markerManager.addSites(sites);
    }

    /**
     * Selects the site's marker and centres the map on it, keeping the zoom.
     */
    public void selectSite(String uid) {
        // select returns true only when a marker has that uid, so getMarker below does not return
        // null.
        if (markerManager.select(uid)) {
            MapMarker marker = markerManager.getMarker(uid);
            moveKeepingZoom(marker.getPosition());
        }
    }

    /**
     * The city id is only stored for getCityId; the camera moves to latLng even when cityId
     * matches the previous one.
     */
    public void setCenter(int cityId, LatLng latLng) {
        this.cityId = cityId;
        moveKeepingZoom(latLng);
    }

    public int getCityId() {
        return cityId;
    }

    public void setPadding(MapPadding padding) {
        // A null padding leaves the map's padding as it was.
        if (padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void destroy() {
        map.removeOnCameraChangeListener(cameraListener);
        markerManager.clear();
    }

    private void moveKeepingZoom(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // The zoom listener sees the same zoom, so a programmatic move doesn't read as a user zoom.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }
}
