package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.impl.v2.GpsManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationStatusBroadcaster;

import java.util.HashMap;
import java.util.Map;

/**
 * The location SDK's entry: listeners ask for updates here and get each GPS fix of the v2
 * engine's GpsManager as a DIDILocation (GCJ-02 inside China, WGS-84 outside).
 */
public class DIDILocationManager {
    private static volatile DIDILocationManager instance;

    private final Context context;
    private final Map<LocationListener2, GpsManager.Callback> callbacks = new HashMap<>();
    private volatile DIDILocation lastKnownLocation;
    private String phone = "";
    private String appVersion = "";
    private String appPackage = "";

    private DIDILocationManager(Context context) {
        this.context = context;
        LocationStatusBroadcaster.getInstance().init(context);
    }

    public static DIDILocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DIDILocationManager.class) {
                if (instance == null) {
                    instance = new DIDILocationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    public void requestLocationUpdates(LocationListener2 listener, String tag) {
        DIDILocationUpdateOption option = getDefaultLocationUpdateOption();
        option.setTag(tag);
        requestLocationUpdates(listener, option);
    }

    /**
     * Without the location permission or with the system switch off the listener gets error 101
     * and nothing is registered; a listener already registered is not added twice.
     */
    public void requestLocationUpdates(final LocationListener2 listener, DIDILocationUpdateOption option) {
        if (listener == null) {
            return;
        }
        if (!LocSettings.getInstance(context).isEnabled()) {
            LocResult result = new LocResult();
            result.errorCode = 101;
            result.errorMessage = "无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。";
            listener.onLocationError(result.errorCode, result);
            return;
        }
        GpsManager.Callback callback;
        synchronized (callbacks) {
            if (callbacks.containsKey(listener)) {
                return;
            }
            callback = new GpsManager.Callback() {
                @Override
                public void onGpsLocation(LocationFix fix) {
                    int coordinateType = GeoUtil.isInChina(fix.location)
                            ? DIDILocation.COORDINATE_GCJ02 : DIDILocation.COORDINATE_WGS84;
                    DIDILocation location = DIDILocation.loadFromGps(fix, false, coordinateType);
                    lastKnownLocation = location;
                    listener.onLocationChanged(location);
                }
            };
            callbacks.put(listener, callback);
        }
        Logger.log("requestLocationUpdates tag=" + option.getTag() + " interval=" + option.getInterval()
                + " app=" + appPackage + "/" + appVersion);
        GpsManager gpsManager = GpsManager.getInstance();
        gpsManager.context = context;
        gpsManager.addListener(callback);
    }

    public void removeLocationUpdates(LocationListener2 listener) {
        GpsManager.Callback callback;
        synchronized (callbacks) {
            callback = callbacks.remove(listener);
        }
        if (callback != null) {
            GpsManager.getInstance().removeListener(callback);
        }
    }

    public DIDILocation getLastKnownLocation() {
        return lastKnownLocation;
    }
}
