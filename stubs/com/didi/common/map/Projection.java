// Stand-in for the map SDK's projection (com.didi.common.map, not served): Web Mercator over the
// camera Map keeps (256 px tiles, the camera target at the view's centre, no tilt or bearing).
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;

public class Projection {
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    public Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double y(double lat, double size) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    public PointF toScreenLocation(LatLng latLng) {
        double size = worldSize(camera.zoom);
        double dx = x(latLng.longitude, size) - x(camera.target.longitude, size);
        double dy = y(latLng.latitude, size) - y(camera.target.latitude, size);
        return new PointF((float) (width / 2.0 + dx), (float) (height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(PointF point) {
        double size = worldSize(camera.zoom);
        double px = x(camera.target.longitude, size) + point.x - width / 2.0;
        double py = y(camera.target.latitude, size) + point.y - height / 2.0;
        double lng = px / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * py / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Metres one screen pixel covers at the given latitude. */
    public double metersPerPixel(double latitude) {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / worldSize(camera.zoom);
    }

    public LatLngBounds getVisibleBounds() {
        LatLng nw = fromScreenLocation(new PointF(0, 0));
        LatLng se = fromScreenLocation(new PointF(width, height));
        return new LatLngBounds(new LatLng(se.latitude, nw.longitude), new LatLng(nw.latitude, se.longitude));
    }

    /** The largest zoom (not above maxZoom) at which the bounds fit into width x height pixels. */
    public static double zoomToFit(LatLngBounds b, int width, int height, double maxZoom) {
        double dx = x(b.northeast.longitude, 256) - x(b.southwest.longitude, 256);
        double dy = y(b.southwest.latitude, 256) - y(b.northeast.latitude, 256);
        double zx = dx <= 0 ? maxZoom : Math.log(width / dx) / Math.log(2);
        double zy = dy <= 0 ? maxZoom : Math.log(height / dy) / Math.log(2);
        return Math.min(maxZoom, Math.min(zx, zy));
    }
}
