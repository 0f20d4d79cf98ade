// Stand-in for the map SDK's camera change factory (com.didi.common.map, not served).
package com.didi.common.map.model;

import java.util.Arrays;
import java.util.List;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate u = new CameraUpdate();
        u.target = latLng;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.CENTER;
        return u;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        CameraUpdate u = newLatLng(latLng);
        u.zoom = zoom;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.CENTER_ZOOM;
        return u;
    }

    public static CameraUpdate newCameraPosition(CameraPosition p) {
        CameraUpdate u = newLatLngZoom(p.target, p.zoom);
        u.tilt = p.tilt;
        u.bearing = p.bearing;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.CAMERA_POSITION;
        return u;
    }

    public static CameraUpdate zoomTo(double zoom) {
        CameraUpdate u = new CameraUpdate();
        u.zoom = zoom;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.ZOOM_TO;
        return u;
    }

    public static CameraUpdate zoomIn() {
        CameraUpdate u = new CameraUpdate();
        u.zoomBy = 1;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.ZOOM_IN;
        return u;
    }

    public static CameraUpdate zoomOut() {
        CameraUpdate u = new CameraUpdate();
        u.zoomBy = -1;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.ZOOM_OUT;
        return u;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return newLatLngsRect(Arrays.asList(bounds.southwest, bounds.northeast), left, right, top, bottom);
    }

    public static CameraUpdate newMarkersBounds(List<MapMarker> markers, int left, int right, int top, int bottom) {
        java.util.ArrayList<LatLng> points = new java.util.ArrayList<>();
        for (MapMarker m : markers) {
            if (m != null && m.getPosition() != null) points.add(m.getPosition());
        }
        CameraUpdate u = newLatLngsRect(points, left, right, top, bottom);
        u.params.type = CameraUpdate.CameraUpdateParams.Type.ELEMENTS_BOUNDS_RECT;
        return u;
    }

    public static CameraUpdate newLatLngsRect(List<LatLng> points, int left, int right, int top, int bottom) {
        CameraUpdate u = new CameraUpdate();
        u.fit = points;
        u.left = left;
        u.right = right;
        u.top = top;
        u.bottom = bottom;
        u.params.type = CameraUpdate.CameraUpdateParams.Type.BOUNDS_RECT;
        u.params.paddingLeft = left;
        u.params.paddingTop = top;
        u.params.paddingRight = right;
        u.params.paddingBottom = bottom;
        return u;
    }
}
