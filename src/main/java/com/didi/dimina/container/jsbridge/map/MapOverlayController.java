/*
 * Manages one location marker on a map: setPosition creates the marker on first use and moves it
 * after that, and the other setters act only once it exists.
 */
package com.didi.dimina.container.jsbridge.map;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;

/**
 * The user's location marker on a page's map; made when first placed.
 */
public class MapOverlayController {
    private final Context context;
    private final Map map;
    private MapMarker marker;
    /**
     * The listener is kept so that a marker created later, including after remove, gets it too.
     */
    private Map.OnMarkerClickListener clickListener;

    public MapOverlayController(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    public void setPosition(LatLng position) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position));
            if (clickListener != null) {
                marker.setOnClickListener(clickListener);
            }
        } else {
            marker.setPosition(position);
        }
    }

    public void setVisible(boolean visible) {
        // Before the first setPosition, visibility and rotation changes are dropped, not stored.
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void setRotation(float rotation) {
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        clickListener = listener;
        if (marker != null) {
            marker.setOnClickListener(listener);
        }
    }

    public void remove() {
        if (marker != null) {
            map.removeMarker(marker);
            // Clearing the field makes the next setPosition add a new marker.
            marker = null;
        }
    }
}
