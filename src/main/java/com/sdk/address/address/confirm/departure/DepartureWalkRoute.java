/*
 * Draws a dashed, arrowed two-point line on the map from a start point to a fixed end point, and
 * moves the start point to follow live location fixes. setRoute stores both points and draws the
 * line. The location listener passes each fix to onLocationChanged, which redraws only when the
 * fix is more than 5 screen pixels from the current start. The followingLocation flag is shared by
 * these paths: drawing sets it, and removing the line or destroy clears it, so fixes are ignored
 * while no line is shown. startLocationUpdates and stopLocationUpdates register and unregister the
 * listener with the location manager, using the option prepared in the constructor.
 */
package com.sdk.address.address.confirm.departure;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Polyline;
import com.didi.common.map.model.PolylineOptions;
import com.didi.sdk.map.mappoiselect.util.ZIndexUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线
 */
public class DepartureWalkRoute {

    private MapView mapView;

    /**
     * 定位变化监听器
     */
    private LocationListener2 locationListener;
    /**
     * 定位参数
     */
    private DIDILocationUpdateOption locationOption;

    /**
     * 起点
     */
    private LatLng startPoint;
    /**
     * 终点
     */
    private LatLng endPoint;

    private Polyline polyline;

    /**
     * Gates the listener. drawPolyline sets it to true, while removePolyline and destroy set it to
     * false. Because it is public, a caller can pause following while the line stays on the map.
     */
    public boolean followingLocation = true;


    public DepartureWalkRoute(@NonNull MapView mapView, String tag) {

        this.mapView = mapView;
        // 定位回调
        locationListener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation loc) {
                if (followingLocation && loc != null) {
                    LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
                    DepartureWalkRoute.this.onLocationChanged(point);
                }
            }

            @Override
            public void onStatusUpdate(String provider, int status, String tip) {

            }

            @Override
            public void onLocationError(int type, LocResult locResult) {

            }
        };

        locationOption = DIDILocationManager.getInstance(this.mapView.getContext()).getDefaultLocationUpdateOption();
        // The request tag is the caller's tag with "walkroute" appended, so "home" becomes
        // "homewalkroute".
        locationOption.setTag(tag + "walkroute");
    }

    /**
     * 设置起点、终点路线
     */
    public void setRoute(LatLng startPoint, LatLng endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        // On the first call this creates the line. On later calls it only replaces the two points
        // of the existing line. Either way it turns following back on.
        drawPolyline(this.endPoint);
    }

    public void clear() {
        removePolyline();
        // removePolyline takes the line off the map but keeps the reference. Nulling it here makes
        // the next drawPolyline build a new line instead of updating one that has been removed.
        polyline = null;
    }

    void onLocationChanged(LatLng point) {
        if (mapView == null) { return; }
        // With no line drawn there is nothing to move. This also means fixes do nothing until
        // setRoute has run and set startPoint.
        if (polyline == null) { return; }
        if (mapView.getMap() == null) { return; }
        if (mapView.getMap().getProjection() == null) { return; }

        // The distance is measured in screen pixels, so the threshold depends on zoom. For
        // example, offsets of 3 and 4 px give sqrt(9+16)=5, which is not above 5, so nothing is
        // redrawn. At 6 px the fix becomes the new start and the line is redrawn. endPoint never
        // changes here.
        PointF startScreenPoint = mapView.getMap().getProjection().toScreenLocation(startPoint);
        PointF pointScreenPoint = mapView.getMap().getProjection().toScreenLocation(point);
        double dx = startScreenPoint.x - pointScreenPoint.x;
        double dy = startScreenPoint.y - pointScreenPoint.y;
        double k = Math.sqrt(dx * dx + dy * dy);
        if (k > 5) { // 距离超过5个像素点，认为起点坐标有明显变化
            startPoint = point;
            drawPolyline(endPoint);
        }
    }

    /**
     * 开始更新定位数据
     */
    public void startLocationUpdates() {
        DIDILocationManager.getInstance(mapView.getContext()).requestLocationUpdates(locationListener, locationOption);
    }

    /**
     * 停止更新定位数据
     */
    public void stopLocationUpdates() {
        DIDILocationManager.getInstance(mapView.getContext()).removeLocationUpdates(locationListener);
    }

    /**
     * 整个界面销毁，不再主动请求更新定位
     */
    public void destroy() {
        // Following is turned off first, so any fix that arrives during teardown is dropped by the
        // listener.
        followingLocation = false;

        if (locationListener != null) {
            DIDILocationManager.getInstance(mapView.getContext()).removeLocationUpdates(locationListener);
            locationListener = null;
        }

        if (polyline != null) {
            clear();
            polyline = null;
        }
    }

    /**
     * The parameter hides the field of the same name; every caller passes the field. startPoint is
     * always read from the field.
     */
    private void drawPolyline(LatLng endPoint) {
        followingLocation = true;
        if (polyline == null) {
            PolylineOptions options = new PolylineOptions();
            options.lineType(2);
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endPoint);
            options.points(points);
            options.zIndex(ZIndexUtil.getZIndex(8));
            options.lineEndType(1);
            options.arrow(true);
            options.width(20.0);
            options.spacing(5.0f);

            polyline = mapView.getMap().addPolyline(options);
        } else {
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endPoint);
            // Updating the existing line keeps its style. Only the creation branch applies width,
            // arrow and z-order.
            polyline.setPoints(points);
        }
    }


    private void removePolyline() {
        if (polyline != null) {
            followingLocation = false;
            mapView.getMap().removePolyline(polyline);
        }
    }


}
