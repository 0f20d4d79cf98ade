/*
 * Keeps the user-location cursor in step with location fixes and the orientation sensor. start
 * registers the supplied listener with the location manager and this object with the orientation
 * sensor, and stop undoes both. While started, fixes passed to onLocationChanged move the
 * UserLocationOverlay, and orientation readings rotate its arrow. destroy only removes the
 * overlay, so stop must be called separately to end updates.
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;
import android.os.AsyncTask;

import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationSensorListener;
import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

/**
 * 默认的定位器光标控制类实现
 */
public class LocationTracker implements OrientationListener {

    /**
     * 用于定位的上下文应该是Application的
     */
    public Context appContext;
    /**
     * 地图上显示定位光标的 Overlay
     */
    private UserLocationOverlay locationDrawer;

    private LocationListener2 locationListener;
    private DIDILocationUpdateOption updateOption;

    private boolean started;
    /**
     * Last bearing the arrow was actually rotated to; rotation updates are throttled against it.
     */
    private float lastBearing;

    /**
     * 创建定位光标控制类
     */
    public LocationTracker(Context context, Map map, LocationListener2 listener) {
        appContext = context.getApplicationContext();
        locationDrawer = new UserLocationOverlay(context, map);
        this.locationListener = listener;
        this.updateOption = DIDILocationManager.getInstance(appContext).getDefaultLocationUpdateOption();
        // Tags the manager's default option object with this page as the requester.
        this.updateOption.setTag("departure_page_location");
    }

    /**
     * 方向传感器的回调
     */
    @Override
    public void onOrientationChanged(float orientation, float tilt, float roll) {
        if (locationDrawer != null) {
            // 节流
            if (Math.abs(lastBearing - orientation) > 5) {
                if (locationDrawer.updateRotation(orientation)) {
                    // Stored only when the overlay applied it; until the arrow exists with a
                    // position, updateRotation returns false and each later reading tries again.
                    lastBearing = orientation;
                }
            }
        }
    }

    /**
     * 定位监听回调
     */
    public void onLocationChanged(DIDILocation location) {
        // Fixes arriving after stop, or before start, are ignored.
        if (!started) {
            return;
        }
        if (locationDrawer != null && location != null) {
            LatLng gll = new LatLng(location.getLatitude(), location.getLongitude());
            locationDrawer.updateLocation(gll, location.getAccuracy());
        }
    }

    public void start() {
        started = true;
        DIDILocationManager.getInstance(appContext).requestLocationUpdates(locationListener, updateOption);
        // Sensor registration runs on the serial executor, so a start followed by a stop adds and
        // then removes this listener in that order.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OrientationSensorListener.getInstance(appContext).addListener(LocationTracker.this);
            }
        });
    }

    public void stop() {
        started = false;
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OrientationSensorListener.getInstance(appContext).removeListener(LocationTracker.this);
            }
        });
        DIDILocationManager.getInstance(appContext).removeLocationUpdates(locationListener);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (locationDrawer != null) {
            locationDrawer.removeOverlays();
        }
    }
}
