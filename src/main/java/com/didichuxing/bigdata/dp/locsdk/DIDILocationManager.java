/*
 * Keeps one process-wide manager that turns listener registrations into a running location
 * pipeline. Each listener is wrapped in a callback, stored in a map and registered with the shared
 * dispatcher. The map going from empty to one entry starts the GPS manager, the GPS statistics and
 * one locator, and the map going back to empty stops them. The locator kind is fixed at that first
 * registration and kept until the last removal. Every delivery path (GPS fix, locator result or v1
 * engine callback) also records the fix that getLastKnownLocation returns.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.impl.v1.DidiLocationManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v1.LocationCallbacks;
import com.didichuxing.bigdata.dp.locsdk.impl.v1.LocationRequest2;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.DidiLocator;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.GpsManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationCallback2;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationDispatcher;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationPoint;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationStatusBroadcaster;
import com.didichuxing.bigdata.dp.locsdk.stat.GpsStatCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The location SDK's entry. While any listener is registered the v2 engine runs: each GpsManager
 * fix becomes a DIDILocation (GCJ-02 inside China, WGS-84 outside) that the v2
 * LocationDispatcher hands to the listeners and to the GPS statistics. Beside it a locator answers
 * each new request at once: where Google Play services run, the v2 DidiLocator (the fused
 * provider's fresh fix, else Tencent's GPS fix, else the fallback locator; its first fused fix goes
 * to the dispatcher too), else the v1 engine (DidiLocationManager: the GPS fix, else the network or
 * Tencent fix inside the service area); without a fix, the error that tells why.
 */
public class DIDILocationManager {
    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built manager.
     */
    private static volatile DIDILocationManager instance;

    private final Context context;
    /**
     * Each listener's wrapper, kept so a repeat registration is refused and removal can unregister
     * that same wrapper from the dispatcher; the map's emptiness decides when the pipeline starts
     * and stops.
     */
    private final Map<LocationListener2, LocationCallback2> callbacks = new HashMap<>();
    /**
     * Written by every delivery path and read without a lock; null until the first fix arrives.
     */
    private volatile DIDILocation lastKnownLocation;
    /**
     * At most one of these two is set while listeners are registered: the locator when Google Play
     * services were available at the first registration, the engine otherwise; both are null after
     * the last removal.
     */
    private DidiLocationManager engine;
    private DidiLocator locator;
    /**
     * These three are only written into the registration log line.
     */
    private String phone = "";
    private String appVersion = "";
    private String appPackage = "";

    private final GpsManager.Callback gpsCallback = new GpsManager.Callback() {
        @Override
        public void onGpsLocation(LocationFix fix) {
            // The coordinate system follows where the fix lies: inside China it is tagged GCJ-02,
            // anywhere else WGS-84.
            int coordinateType = GeoUtil.isInChina(fix.location)
                    ? DIDILocation.COORDINATE_GCJ02 : DIDILocation.COORDINATE_WGS84;
            DIDILocation location = DIDILocation.loadFromGps(fix, false, coordinateType);
            lastKnownLocation = location;
            // The fix's source goes where the dispatcher takes a request code.
            LocationDispatcher.getInstance().dispatchLocation(location, fix.source);
        }
    };

    private final LocationCallback2 locatorCallback = new LocationCallback2() {
        @Override
        public void onLocation(DIDILocation location, long requestCode) {
            lastKnownLocation = location;
            // Sends locator results through the dispatcher, so every registered listener gets
            // them, not only the one that asked.
            LocationDispatcher.getInstance().dispatchLocation(location, requestCode);
        }

        @Override
        public void onStatus(LocResult locResult, long requestCode) {
            LocationDispatcher.getInstance().dispatchStatus(locResult, requestCode);
        }
    };

    private DIDILocationManager(Context context) {
        this.context = context;
        LocationStatusBroadcaster.getInstance().init(context);
    }

    public static DIDILocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DIDILocationManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and only its application context,
                    // so the singleton holds no activity; later contexts are ignored.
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
     * and nothing is registered; a listener already registered is not added twice. The first
     * listener starts the engine.
     */
    public synchronized void requestLocationUpdates(final LocationListener2 listener, DIDILocationUpdateOption option) {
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
        // The dispatcher calls this wrapper, and the same object is stored in the map so removal
        // can find it.
        LocationCallback2 callback = new LocationCallback2() {
            @Override
            public void onLocation(DIDILocation location, long requestCode) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatus(LocResult locResult, long requestCode) {
                listener.onLocationError(locResult.errorCode, locResult);
            }
        };
        boolean first;
        synchronized (callbacks) {
            if (callbacks.containsKey(listener)) {
                return;
            }
            // Worked out under the same lock as the put, so it is true only for the registration
            // that finds the map empty.
            first = callbacks.isEmpty();
            callbacks.put(listener, callback);
        }
        Logger.log("requestLocationUpdates tag=" + option.getTag() + " interval=" + option.mode
                + " app=" + appPackage + "/" + appVersion + " phone=" + phone);
        LocationDispatcher.getInstance().addListener(callback);
        if (first) {
            GpsManager gpsManager = GpsManager.getInstance();
            gpsManager.context = context;
            gpsManager.addListener(gpsCallback);
            GpsStatCenter.getInstance().start(context);
            if (LocationUtils.isGmsAvailable(context)) {
                locator = new DidiLocator(context);
                locator.setCallback(locatorCallback);
                locator.reset();
            } else {
                engine = new DidiLocationManager(context);
                engine.start();
            }
        }
        if (locator != null) {
            // Each registration, not only the first, asks the locator for a point and hands it
            // straight to this listener, beside what the dispatcher delivers.
            locator.onPoint(new LocationPoint() {
                @Override
                public void onLocationUpdate(DIDILocation location) {
                    lastKnownLocation = location;
                    listener.onLocationChanged(location);
                }

                @Override
                public void onLocationError(int errorCode, LocResult result) {
                    listener.onLocationError(errorCode, result);
                }
            });
            // With a locator running, the v1 engine path below is skipped.
            return;
        }
        // Reached only when the first registration chose the v1 engine, so engine is set; the item
        // records the location before its own delivery.
        engine.setCallback(new LocationCallbacks.LocationCallbackItem(new LocationRequest2(listener, option)) {
            @Override
            public void onLocation(DIDILocation location) {
                lastKnownLocation = location;
                super.onLocation(location);
            }
        });
    }

    /**
     * Removing the last listener stops the engine.
     */
    public synchronized void removeLocationUpdates(LocationListener2 listener) {
        LocationCallback2 callback;
        boolean last;
        synchronized (callbacks) {
            callback = callbacks.remove(listener);
            last = callbacks.isEmpty();
        }
        // An unknown or already removed listener changes nothing, so a stray call can't tear down
        // a pipeline others still use.
        if (callback == null) {
            return;
        }
        LocationDispatcher.getInstance().removeListener(callback);
        if (last) {
            GpsManager.getInstance().removeListener(gpsCallback);
            GpsStatCenter.getInstance().stop();
            // Tears down whichever locator the first registration built; the next first
            // registration builds a fresh one.
            if (locator != null) {
                locator.flush();
                locator = null;
            } else {
                engine.stop();
                engine = null;
            }
        }
    }

    public DIDILocation getLastKnownLocation() {
        // The newest fix from any path, or null before any has come.
        return lastKnownLocation;
    }
}
