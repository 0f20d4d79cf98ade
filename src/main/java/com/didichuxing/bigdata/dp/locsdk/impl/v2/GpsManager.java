/*
 * Reference-counted singleton around the platform GPS provider. Adding the first Callback runs
 * startGps(), which registers a status listener and 1-second location updates and schedules a
 * poller; removing the last Callback runs stopGps(). Each accepted fix, whether from the location
 * callback or from polling getLastKnownLocation, becomes lastFix and is pushed to both listener
 * sets. After every live fix the poller is held off for 30 seconds, so it only fills in while
 * callbacks stall. Satellite statistics gathered from status events are exposed only while fresh.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationFix;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeSource;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class GpsManager {

    private static class Holder {
        static final GpsManager instance = new GpsManager();
    }

    public interface Callback {
        void onGpsLocation(LocationFix loc);
    }

    /**
     * Must be set before startGps. startGps, stopGps, the poller's mock-setting check and the
     * settings update all read it.
     */
    public Context context;
    private boolean started;
    public LocationManager locationManager;

    /**
     * Most recent accepted fix from either source. The poller accepts only points whose time is
     * strictly newer than this fix's location time.
     */
    public LocationFix lastFix;
    /**
     * Updated on every location and status callback, including fixes that are then rejected. It
     * therefore tracks provider activity, not accepted fixes.
     */
    public long lastFixTime;
    public long lastStartTime;

    /**
     * -1 is also what the getters return when the sample is stale.
     */
    private float snrLevel = -1;
    private int usedSatelliteCount = -1;
    private int satelliteCount;
    private GpsStatus gpsStatus;

    private long lastSatelliteTime;
    private long lastStatusTime;

    /**
     * Raw GPS provider status from onStatusChanged, reset to -1 by stopGps. It is volatile so
     * readers on other threads see the latest write.
     */
    public volatile int gpsState = -1;

    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            lastFixTime = LocationUtils.now();
            onStatusEvent(event);
        }
    };
    public long lastLogTime = 0;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastFixTime = LocationUtils.now();
            // Invalid locations are dropped before mock reporting. Mock locations are reported and
            // then dropped unless LocConfig.allowMock is set.
            if (!LocationUtils.isValid(location))
                return;
            boolean mock = LocationUtils.isMock(location);
            LocationUtils.reportMock(mock);
            if (mock && !LocConfig.allowMock) {
                Logger.log("on gps callback, mock loc and disable mock!");
                return;
            }
            TimeServiceManager.getInstance().updateTime(TimeSource.GPS, location.getTime());
            LocationRecorder.record(location);
            // Cancelling the pending poll here and reposting it 30 seconds later below means
            // polling resumes only after 30 seconds without a live fix.
            TaskScheduler.getWorkScheduler().removeCallbacks(lastKnownPoller);
            long now = System.currentTimeMillis();
            // Logs at most once per 15 seconds. For example, fixes at 0 s, 10 s and 16 s are
            // logged at 0 s and 16 s.
            if (now - lastLogTime > 15 * 1000) {
                Logger.log("-onLocationChanged-: type gps, location: " +
                        location.getLongitude() + "," + location.getLatitude() + ", " + location.getSpeed() + ", " + location.getBearing() + ", " +
                        location.getAccuracy());
                lastLogTime = now;
            }
            // Despite its name, this holds wall-clock milliseconds. The same value stamps the fix
            // and the GPS time stored in settings.
            long elapsedRealtimeNanos = System.currentTimeMillis();
            lastFix = new LocationFix(location, elapsedRealtimeNanos);
            // 0：来自定位回调
            lastFix.source = 0;
            // For each fix, public listeners are notified before internal ones.
            notifyListeners(lastFix);
            notifyInternal(lastFix);
            TaskScheduler.getWorkScheduler().postDelayed(lastKnownPoller, 30000);
            LocSettings.getInstance(context).updateGpsTime(elapsedRealtimeNanos);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            if (LocationManager.GPS_PROVIDER.equals(s)) {
                // The raw status is stored, then reported as 768 for AVAILABLE, 1024 for
                // OUT_OF_SERVICE and 1280 for TEMPORARILY_UNAVAILABLE. Statuses from other
                // providers are ignored.
                gpsState = i;
                switch (i) {
                    case LocationProvider.AVAILABLE:
                        reportError(LocationManager.GPS_PROVIDER, 768);
                        Logger.log("gps provider available");
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        reportError(LocationManager.GPS_PROVIDER, 1024);
                        Logger.log("gps provider out of service");
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        reportError(LocationManager.GPS_PROVIDER, 1280);
                        Logger.log("gps provider temporarily unavailable");
                        break;
                }
            }
        }

        @Override
        public void onProviderEnabled(String s) {
            Logger.log("gps provider enabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            Logger.log("gps provider disabled");
        }
    };

    // 轮询 getLastKnownLocation，收到定位回调后推迟 30 秒
    public Runnable lastKnownPoller = new Runnable() {
        @Override
        public void run() {
            // Polling ends once stopGps has cleared locationManager.
            if (locationManager == null) {
                return;
            }
            try {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Because && binds tighter than ||, LocConfig.allowMock alone admits any non-null
                // location. Otherwise both the location and the device mock setting must be
                // non-mock.
                if (location != null && (!LocationUtils.isMock(location)
                        && !LocationUtils.isMockSettingEnabled(context) || LocConfig.allowMock)) {
                    long systemTime = TimeServiceManager.getInstance().currentTime();
                    // The point must also be valid, under 8 seconds old by the time service clock,
                    // and strictly newer than lastFix. Example: a point 5 seconds old with the
                    // same time as lastFix is rejected.
                    if (LocationUtils.isValid(location) &&
                        systemTime - location.getTime() < 8 * 1000
                            && (lastFix == null || location.getTime() > lastFix.location.getTime())) {
                        LocationRecorder.record(location);
                        lastFix = new LocationFix(location, System.currentTimeMillis());
                        // 1：来自 getLastKnownLocation
                        lastFix.source = 1;
                        notifyListeners(lastFix);
                        notifyInternal(lastFix);
                        Logger.log("updateFromLastKnownLocation for gps success");
                    }
                }
                // Reposts itself every second whether or not a point was accepted. An exception
                // skips this repost, so polling pauses until the next live fix reposts it.
                TaskScheduler.getWorkScheduler().postDelayed(lastKnownPoller, 1000);
            } catch (Exception e) {
            }
        }
    };

    CopyOnWriteArraySet<Callback> listeners;
    CopyOnWriteArraySet<Callback> internalListeners;

    /**
     * Returns early when there is no context, when already started, or when no GPS provider
     * exists. In the last case started stays false, so a later call tries again.
     */
    public void startGps() {
        if (context == null) {
            return;
        }
        if (started) {
            return;
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!LocationUtils.hasGpsProvider(locationManager)) {
            Logger.log("initGpsListeners: does not found gps provider");
            return;
        }
        try {
            // Sends an extra command to force assisted-data injection and logs whether the
            // provider accepted it. Any failure is ignored.
            Logger.log("using agps: " + locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null));
        } catch (Exception e) {
        }
        try {
            // GpsStatus is refused to apps targeting Android 12 and later; fixes still come without
            // it.
            locationManager.addGpsStatusListener(statusListener);
        } catch (Throwable e) {
            Logger.log("addGpsStatusListener exception, " + e.getMessage());
        }
        try {
            // Requests updates every 1000 ms with no minimum distance, delivered on the work
            // scheduler's looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, TaskScheduler.getWorkScheduler().getLooper());
            OmegaSDK.gpsRegister(new HashMap<String,Object>());
        } catch (Throwable e) {
            Logger.log("initGpsListeners exception, " + e.getMessage());
            // A SecurityException is reported as 512 and any other failure as 1024. started still
            // becomes true below, so startGps will not retry until stopGps runs.
            reportError(LocationManager.GPS_PROVIDER, e instanceof SecurityException ? 512 : 1024);
        }
        lastStartTime = LocationUtils.now();
        // The first poll comes 4 seconds after start, giving the live callback time to deliver
        // first.
        TaskScheduler.getWorkScheduler().postDelayed(lastKnownPoller, 4 * 1000);
        started = true;
    }

    public void reportError(String provider, int err) {
        LocationStatusBroadcaster.getInstance().sendStatus(provider, err);
    }


    public void notifyInternal(LocationFix loc) {
        for (Callback i : internalListeners) {
            i.onGpsLocation(loc);
        }
    }

    public void notifyListeners(LocationFix loc) {
        for (Callback i : listeners) {
            i.onGpsLocation(loc);
        }
    }

    private GpsManager() {
        listeners = new CopyOnWriteArraySet<>();
        internalListeners = new CopyOnWriteArraySet<>();
    }

    public static GpsManager getInstance() {
        return Holder.instance;
    }

    /**
     * Ignores the event when there is no manager, when GPS is off, or when checking that throws.
     * Each satellite-status sample sums SNR across satellites and counts both the total and those
     * used in the fix.
     */
    public void onStatusEvent(int event) {
        if (locationManager == null)
            return;

        boolean gpsEnabled;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable ignored) {
            return;
        }
        if (!gpsEnabled) {
            return;
        }
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                Logger.log("gps event started");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Logger.log("gps event stopped");
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Logger.log("gps event first fix");
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Samples are taken at most every 950 ms. A skipped event leaves the previous
                // sample in place.
                if(shouldSkipSatelliteQuery()){
                    return;
                }
                try {
                    lastSatelliteTime = LocationUtils.now();
                    snrLevel = 0;

                    gpsStatus = locationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterable<GpsSatellite> iSatellites = gpsStatus.getSatellites();
                    Iterator<GpsSatellite> iterator = iSatellites.iterator();
                    satelliteCount = 0;
                    usedSatelliteCount = 0;
                    while (iterator.hasNext() && (satelliteCount <= maxSatellites)) {
                        GpsSatellite s = iterator.next();
                        snrLevel += s.getSnr();
                        ++satelliteCount;
                        if (s.usedInFix()) {
                            ++usedSatelliteCount;
                        }
                    }
                    // The summary is logged at most once every 10 seconds.
                    if(!isRecentSatelliteCheck()){
                        lastStatusTime = LocationUtils.now();
                        Logger.log("gps satellite number:(" + usedSatelliteCount + ")/" + satelliteCount + " level:" + snrLevel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true when the previous sample is under 950 ms old. Samples at 1000 ms and 1900 ms
     * skip the second one. With no sample yet, lastSatelliteTime is 0 and nothing is skipped.
     */
    private boolean shouldSkipSatelliteQuery(){
        final int SATELLITE_CHECK_INTERVAL = 950;
        if(lastSatelliteTime == 0)
            return false;
        long now = LocationUtils.now();
        if(now - lastSatelliteTime < SATELLITE_CHECK_INTERVAL){
            return true;
        }
        return false;
    }

    private boolean isRecentSatelliteCheck(){
        final int STATUS_LOG_INTERVAL = 10 * 1000;
        if(lastStatusTime == 0)
            return false;
        long now = LocationUtils.now();
        if(now - lastStatusTime < STATUS_LOG_INTERVAL){
            return true;
        }
        return false;
    }

    /**
     * Returns the used-satellite count only if it was sampled within 5 seconds, otherwise -1.
     * getSnrLevel applies the same rule.
     */
    public int getUsedSatelliteCount(){
        if(LocationUtils.now() - lastSatelliteTime < 5 * 1000)
            return usedSatelliteCount;
        return -1;
    }

    public float getSnrLevel(){
        if(LocationUtils.now() - lastSatelliteTime < 5 * 1000)
            return snrLevel;
        return -1;
    }

    /**
     * Does nothing unless started. It clears locationManager, cancels the poller and resets
     * gpsState and started. lastFix and the satellite values are kept.
     */
    private void stopGps() {
        if (context == null)
            return;
        if (locationManager == null)
            return;
        if (!started)
            return;
        try {
            locationManager.removeGpsStatusListener(statusListener);
        } catch (Throwable e) {
            Logger.log("removeGpsStatusListener exception, " + e.getMessage());
        }
        try {
            locationManager.removeUpdates(locationListener);
            OmegaSDK.gpsUnregister(new HashMap<String, Object>());
        } catch (Throwable e) {
            Logger.log("destroy exception, " + e.getMessage());
        }
        locationManager = null;
        TaskScheduler.getWorkScheduler().removeCallbacks(lastKnownPoller);
        gpsState = -1;
        started = false;
    }

    public boolean isGpsEnabled() {
        if (locationManager != null) {
            try {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                Logger.log(e);
            }
        }
        return false;
    }

    /**
     * Synchronized with addListener so start and stop follow set changes. Removing the last
     * callback stops GPS.
     */
    public synchronized void removeListener(Callback callback) {
        listeners.remove(callback);
        if (listeners.size() == 0) {
            stopGps();
        }
    }

    /**
     * startGps runs before the add, while the set is still empty.
     */
    public synchronized void addListener(Callback callback) {
        if (listeners.size() == 0) {
            startGps();
        }
        listeners.add(callback);
    }

    /**
     * Stops at once and starts again after 2 seconds, but only if a callback is still registered
     * at that point. With no callbacks the method does nothing.
     */
    public void restartGps() {
        if (listeners.size() > 0) {
            stopGps();
            TaskScheduler.getWorkScheduler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listeners.size() > 0) {
                        Logger.log("restart gps->start");
                        startGps();
                    }
                }
            }, 2 * 1000);
        }
    }
}
