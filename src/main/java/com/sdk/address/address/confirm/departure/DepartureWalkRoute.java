package com.sdk.address.address.confirm.departure;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.r;
import com.didi.common.map.model.s;
import com.didi.sdk.map.mappoiselect.util.ZIndexUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.f;
import com.didichuxing.bigdata.dp.locsdk.g;
import com.didichuxing.bigdata.dp.locsdk.h;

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
    private f locationListener;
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

    private r polyline;

    public boolean followingLocation = true;


    public DepartureWalkRoute(@NonNull MapView mapView, String tag) {

        this.mapView = mapView;
        // 定位回调
        locationListener = new f() {
            @Override
            public void a(DIDILocation loc) {
                if (followingLocation && loc != null) {
                    LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
                    onLocationChanged(point);
                }
            }

            @Override
            public void a(String provider, int status, String tip) {

            }

            @Override
            public void a(int type, h locResult) {

            }
        };

        locationOption = g.a(this.mapView.getContext()).b();
        locationOption.a(tag + "walkroute");
    }

    /**
     * 设置起点、终点路线
     */
    public void setRoute(LatLng startPoint, LatLng endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        drawPolyline(this.endPoint);
    }

    public void clear() {
        removePolyline();
        polyline = null;
    }

    void onLocationChanged(LatLng point) {
        if (mapView == null) { return; }
        if (polyline == null) { return; }
        if (mapView.getMap() == null) { return; }
        if (mapView.getMap().b() == null) { return; }

        PointF startScreenPoint = mapView.getMap().b().a(startPoint);
        PointF pointScreenPoint = mapView.getMap().b().a(point);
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
        g.a(mapView.getContext()).a(locationListener, locationOption);
    }

    /**
     * 停止更新定位数据
     */
    public void stopLocationUpdates() {
        g.a(mapView.getContext()).a(locationListener);
    }

    /**
     * 整个界面销毁，不再主动请求更新定位
     */
    public void destroy() {
        followingLocation = false;

        if (locationListener != null) {
            g.a(mapView.getContext()).a(locationListener);
            locationListener = null;
        }

        if (polyline != null) {
            clear();
            polyline = null;
        }
    }

    private void drawPolyline(LatLng endPoint) {
        followingLocation = true;
        if (polyline == null) {
            s options = new s();
            options.d(2);
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endPoint);
            options.b(points);
            options.a(ZIndexUtil.getZIndex(8));
            options.c(1);
            options.d(true);
            options.a(20.0);
            options.a(5.0f);

            polyline = mapView.getMap().a(options);
        } else {
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endPoint);
            polyline.a(points);
        }
    }


    private void removePolyline() {
        if (polyline != null) {
            followingLocation = false;
            mapView.getMap().a(polyline);
        }
    }


}
