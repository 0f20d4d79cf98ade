/*
 * Gives the app one shared entry to positioning: starting updates, latitude, longitude and
 * listener registration all pass straight to the LocationDispatcher singleton. The last known
 * position reads LocateManager's last fix first and falls back to DriverPositionStore's saved
 * position. The single instance is built by the holder class on the first getInstance call, and
 * the JVM's class initialisation makes that thread safe.
 */
package com.bralavan.chengxin.location;

import com.didi.map.outer.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

/**
 * The app's entry to its location: starts positioning through LocationDispatcher and hands out
 * the last position to screens and listeners.
 */
public final class LocationManager {

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startLocation() {
        LocationDispatcher.getInstance().startLocation();
    }

    /**
     * The last fix, else the position cached within the last 30 minutes, else null.
     */
    public LatLng getLastLatLng() {
        // A live fix wins over the stored one. Either is copied into a fresh LatLng, so callers
        // never hold the source objects.
        LocationInfo location = LocateManager.getInstance().lastLocation;
        if (location != null) {
            return new LatLng(location.latitude, location.longitude);
        }
        CachedPosition position = DriverPositionStore.getInstance().loadPosition();
        if (position != null) {
            return new LatLng(position.latitude, position.longitude);
        }
        return null;
    }

    public double getLatitude() {
        return LocationDispatcher.getInstance().getLatitude();
    }

    public double getLongitude() {
        return LocationDispatcher.getInstance().getLongitude();
    }

    public void registerLocationListener(LocationListener2 listener) {
        LocationDispatcher.getInstance().addListener(listener);
    }

    public void unregisterLocationListener(LocationListener2 listener) {
        LocationDispatcher.getInstance().removeListener(listener);
    }

    private static final class InstanceHolder {
        static final LocationManager instance = new LocationManager();
    }
}
