/*
 * Contract a location backend implements: start updates, report the last known fix, and push fixes
 * and status changes to one callback.
 */
package com.bralavan.chengxin.location;

import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

/**
 * 定位接口
 */
public interface LocationSource {

    void startLocation();

    LocationInfo getLocation();

    void setCallback(LocationCallback callback);

    @Deprecated
    void setExternalListener(LocationListener2 locationListener);

    interface LocationCallback {

        void onLocationChanged(LocationInfo location, int code, String message);

        void onStatusUpdate(String provider, int status, String description);
    }
}
