// Stand-in for the map SDK's camera change (com.didi.common.map, not served): what to change,
// applied by Map against its current camera and view size.
package com.didi.common.map.model;

import com.didi.common.map.Projection;

import java.util.List;

public class CameraUpdate {
    /** NaN fields keep the current value. */
    LatLng target;
    double zoom = Double.NaN;
    double zoomBy;
    float tilt = Float.NaN;
    float bearing = Float.NaN;
    List<LatLng> fit;
    int left, top, right, bottom;
    /** What kind of change this is, and the padding a rect change carries. */
    public final CameraUpdateParams params = new CameraUpdateParams();

    public static class CameraUpdateParams {
        public enum Type {
            ZOOM_IN, ZOOM_OUT, ZOOM_TO, ZOOM_BY, CENTER, CENTER_ZOOM, BOUNDS, SCROLL_BY, ROTATE_TO,
            CAMERA_POSITION, BOUNDS_RECT, ELEMENTS_BOUNDS_RECT
        }

        public Type type;
        public int paddingLeft, paddingTop, paddingRight, paddingBottom;
        /** Whether the renderer animates the change. */
        public boolean smooth;
    }

    CameraUpdate() {
    }

    public CameraPosition apply(CameraPosition now, int width, int height, double maxZoom) {
        LatLng t = target != null ? target : now.target;
        double z = Double.isNaN(zoom) ? now.zoom + zoomBy : zoom;
        if (fit != null && !fit.isEmpty()) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (LatLng p : fit) b.include(p);
            LatLngBounds bounds = b.build();
            t = bounds.getCenter();
            z = Projection.zoomToFit(bounds, Math.max(1, width - left - right), Math.max(1, height - top - bottom), maxZoom);
        }
        return new CameraPosition(t, Math.max(3, Math.min(maxZoom, z)),
                Float.isNaN(tilt) ? now.tilt : tilt, Float.isNaN(bearing) ? now.bearing : bearing);
    }
}
