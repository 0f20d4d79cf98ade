/*
 * Adapts the DIDI location SDK to LocationSource as a process-wide singleton. startLocation
 * registers one internal listener with the SDK manager. Each fix that listener receives is
 * converted to LocationInfo, throttled into DriverPositionStore, handed to the callback and passed
 * raw to the external listener. getLocation instead reads the SDK's last known fix on demand.
 */
package com.bralavan.chengxin.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.TimeUtils;

/**
 * 滴滴定位实现接口+滴滴定位采集入库
 */
public final class DidiLocationProvider implements LocationSource {
    /**
     * Created lazily with double-checked locking; volatile publishes the finished object to other
     * threads.
     */
    private static volatile DidiLocationProvider instance = null;

    public LocationCallback callback;
    /**
     * Receives raw SDK events alongside callback; errors and null fixes reach only this listener.
     */
    public LocationListener2 externalListener;
    private final LocationListener2 locationListener = new LocationListener2() {
        @Override
        public void onLocationChanged(DIDILocation diDiLocation) {
            if (diDiLocation != null) {
                LocationInfo locationInfo = toLocationInfo(diDiLocation);
                saveLocation(locationInfo);
                if (callback != null) {
                    // Code 0 and an empty message are always passed, since this branch only runs
                    // for a real fix.
                    callback.onLocationChanged(locationInfo, 0, "");
                }
            } else {
                CxLogger.getLogger().logInfo("Location", "onLocationChanged locerr: location is null");
            }

            if (externalListener != null) {
                externalListener.onLocationChanged(diDiLocation);
            }
            if (diDiLocation != null) {
                CxLogger.getLogger().logInfo("Location",
                        "onLocationChanged:" + TimeUtils.now() + ", " + diDiLocation.getProvider()
                                + ";diDiLocation.getLatitude():"
                                + diDiLocation.getLatitude() + ";getLongitude():" + diDiLocation.getLongitude());
            }
        }

        @Override
        public void onLocationError(int errorCode, LocResult error) {
            // Error text starts with the code; for example, code 3 with a null LocResult gives "3,
            // ".
            String rs = errorCode + ", ";
            if (error != null) {
                rs += error.errorCode + ", " + error.errorMessage;
            }
            CxLogger.getLogger().logInfo("Location", "onLocationError locerr:" + errorCode + " reason:" + rs);
            if (externalListener != null) {
                externalListener.onLocationError(errorCode, error);
            }
        }

        @Override
        public void onStatusUpdate(String provider, int status, String description) {
            CxLogger.getLogger().logInfo("Location",
                    "onStatusUpdate:" + ";status:" + status + ";name:" + provider);
            if (callback != null) {
                callback.onStatusUpdate(provider, status, description);
            }
            if (externalListener != null) {
                externalListener.onStatusUpdate(provider, status, description);
            }


        }
    };
    private CoordinateType coordinateType = CoordinateDefaults.defaultType;
    private boolean started = false;


    /**
     * Time of the last accepted save; starting at 0 lets the first fix through the throttle.
     */
    private long lastSaveTime = 0;
    /**
     * Fetched at construction; startLocation fetches it again if it is ever null.
     */
    private DIDILocationManager locationClient = DIDILocationManager.getInstance(AppContextHolder.getAppContext());

    protected static DidiLocationProvider getInstance() {
        if (instance == null) {
            synchronized (DidiLocationProvider.class) {
                if (instance == null) {
                    instance = new DidiLocationProvider();
                }
            }
        }
        return instance;
    }

    private DidiLocationProvider() {
    }


    /**
     * Copies the SDK fix field by field. The SDK bearing fills both direction and bearing, the SDK
     * object is kept as rawLocation, and the address fields keep their empty defaults.
     */
    public static LocationInfo toLocationInfo(DIDILocation diDiLocation) {
        if (diDiLocation == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.accuracy = diDiLocation.getAccuracy();
        info.altitude = diDiLocation.getAltitude();
        info.time = diDiLocation.getTime();
        info.direction = diDiLocation.getBearing();
        info.speed = diDiLocation.getSpeed();
        info.latitude = diDiLocation.getLatitude();
        info.longitude = diDiLocation.getLongitude();
        info.provider = diDiLocation.getProvider();
        info.rawLocation = diDiLocation;
        info.bearing = diDiLocation.getBearing();

        return info;
    }

    public void saveLocation(LocationInfo locationInfo) {
        if (shouldSaveLocation(locationInfo)) {
            DriverPositionStore.getInstance().savePosition(locationInfo.latitude, locationInfo.longitude);
        }
    }

    private boolean shouldSaveLocation(LocationInfo locationInfo) {
        if (locationInfo == null) {
            return false;
        }
        long now = TimeUtils.now();
        // Throttle example: after a save at 1000, a fix at 1250 is skipped because 250 < 300,
        // while a fix at 1300 is saved and moves lastSaveTime to 1300.
        if (now - lastSaveTime < 300) {
            return false;
        }
        lastSaveTime = now;
        return true;
    }

    @Override
    public synchronized void startLocation() {
        if (locationClient == null) {
            locationClient = DIDILocationManager.getInstance(AppContextHolder.getAppContext());
        }
        // Host identity is handed to the SDK only when the running package matches the name
        // checked here; other packages go straight to registration.
        if ("com.bralavan.chengxin".equals(AppEnv.getPackageName(AppContextHolder.getAppContext()))) {
            locationClient.setPhone("");
            locationClient.setAppVersion(AppEnv.getVersionName(AppContextHolder.getAppContext()));
            locationClient.setAppPackage(AppEnv.getPackageName(AppContextHolder.getAppContext()));
        }
        locationClient.requestLocationUpdates(locationListener, "test");
        started = true;
    }

    @Override
    public LocationInfo getLocation() {
        // Independent of the listener: converts whatever fix the SDK last cached, or returns null
        // if there is none.
        DIDILocation diDiLocation = locationClient.getLastKnownLocation();
        if (diDiLocation != null) {
            return toLocationInfo(diDiLocation);
        }
        return null;
    }

    @Override
    public synchronized void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    @Deprecated
    public void setExternalListener(LocationListener2 listener) {
        this.externalListener = listener;
    }
}
