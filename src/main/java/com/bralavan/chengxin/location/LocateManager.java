/*
 * Deprecated singleton that wraps the DIDI LocationSource. Creating the instance fetches the
 * provider and starts it with an internal callback, which records each fix as lastLocation, sets
 * locating for GPS fixes, and logs. The coordinate getters try the source's last known fix, then
 * the cached position, then 0.
 */
package com.bralavan.chengxin.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.TimeUtils;

/**
 *
 * 包装 LocationSource
 *
 */
@Deprecated
public final class LocateManager {

    private static volatile LocateManager instance;
    public boolean started;
    public LocationInfo lastLocation;
    /**
     * True when the latest fix came from the GPS provider; volatile so other threads see updates.
     */
    public volatile boolean locating;
    private final LocationSource locationSource;
    /**
     * Reads location without a null check; the provider only invokes this with a converted,
     * non-null fix.
     */
    private LocationSource.LocationCallback callback = new LocationSource.LocationCallback() {
        @Override
        public void onLocationChanged(LocationInfo location, int reason, String errorMsg) {
            double lng = location.longitude;
            double lat = location.latitude;
            String provider = location.provider;

            if (LocationInfo.isGps(provider)) {
                locating = true;
            } else {
                locating = false;
            }

            CxLogger.getLogger().logInfo("Location",
                    "lng:" + lng + ";lat:" + lat);

            // Logs details only when the fix time differs from the previous fix, so a redelivered
            // fix is logged once.
            if (lastLocation == null || lastLocation.time != location.time) {
                CxLogger.getLogger().logInfo("Location",
                        provider + ", " + location.time + "(" + lng + "," + lat + ")");
            }

            LocationInfo last = lastLocation;
            lastLocation = location;
            if (lastLocation != null) {
                CxLogger.getLogger().logInfo("Location",
                        TimeUtils.now() + "," + lastLocation.provider);

            }

        }

        @Override
        public void onStatusUpdate(String provider, int status, String desc) {

        }
    };

    private DIDILocationUpdateOption.IntervalMode intervalMode = DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE;

    public static LocateManager getInstance() {
        if (instance == null) {
            synchronized (LocateManager.class) {
                if (instance == null) {
                    instance = new LocateManager();
                }
            }
        }
        return instance;
    }

    private LocateManager() {
        CxLogger.getLogger().logInfo("Location", "LocateManager is been create with frequency = " + intervalMode.getValue());

        CxLogger.getLogger().logInfo("Location", "LocateManager is been create with frequency = " + intervalMode.getValue());
        locationSource = DidiLocationProvider.getInstance();
        // A new instance always has started false, so the first getInstance call begins location
        // updates.
        if (!started) {
            startLocation();
        }
    }

    /**
     * Installs the callback before starting the source, so the first fix already has somewhere to
     * go; synchronized against concurrent starts on this instance.
     */
    public synchronized void startLocation() {
        started = true;
        CxLogger.getLogger().logInfo("Location", "startLocate startOff:" + intervalMode);

        locationSource.setCallback(callback);
        locationSource.startLocation();

        CxLogger.getLogger().logInfo("Location", "LocateManager startLocate with frequency = " + intervalMode.getValue());
        CxLogger.getLogger().logInfo("Location", "LocateManager startLocate with frequency = " + intervalMode.getValue());
    }

    public double getLongitude() {
        // Example: with no SDK fix and a position saved ten minutes earlier, this returns the
        // saved longitude; if it was saved an hour earlier, it returns 0.0 and the cache is
        // cleared.
        LocationInfo location = locationSource != null ? locationSource.getLocation() : null;
        if (location != null) {
            return location.longitude;
        } else {
            CachedPosition position = DriverPositionStore.getInstance().loadPosition();
            if (position != null) {
                return position.longitude;
            } else {
                return 0.;
            }
        }
    }

    public double getLatitude() {
        // Same fallback chain as getLongitude; each getter queries the source separately, so
        // calling both may combine two different fixes.
        LocationInfo location = locationSource != null ? locationSource.getLocation() : null;
        if (location != null) {
            return location.latitude;
        } else {
            CachedPosition position = DriverPositionStore.getInstance().loadPosition();
            if (position != null) {
                return position.latitude;
            } else {
                return 0.;
            }
        }
    }

    @Deprecated
    public void setExternalListener(LocationListener2 locationListener) {
        locationSource.setExternalListener(locationListener);
    }
}
