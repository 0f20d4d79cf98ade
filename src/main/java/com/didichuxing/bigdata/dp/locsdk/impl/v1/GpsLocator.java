/*
 * Wraps the Android GPS provider as a single shared instance, runs each fix through the inherited
 * processor chain, and caches and forwards what survives. init picks continuous one-second updates
 * or power-saving one-shot updates from the locate mode, and also registers a satellite-status
 * listener. Both update listeners feed handleLocation, which checks validity and mock status,
 * processes, records and caches the fix in lastLocationResult and hands it to locationCallback. A
 * separate passive listener forwards raw system GPS fixes to the callbacks in locationListeners on
 * the work scheduler's looper. destroy undoes init, and reinit calls it before init so listeners
 * are not registered twice.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationFilter;
import com.didichuxing.bigdata.dp.locsdk.LocationFix;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationRecorder;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationStatusBroadcaster;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;

import java.util.ArrayList;
import java.util.List;

public class GpsLocator extends ProcessorChain<Location> {
    // subtracted from the requested delay before the next single update is started
    private long singleUpdateDelayMs = 4000L; // 4s
    /**
     * How long a one-shot request may stay open: startSingleUpdate posts StopSingleUpdateTask this
     * long after the request, which removes the listener and clears the pending flag so the next
     * start can request again.
     */
    private long singleUpdateTimeoutMs = 8000L; // 8s

    /**
     * Both tasks are kept as fields so the same Runnable instances can later be removed through
     * TaskScheduler.removeCallbacks.
     */
    private Runnable singleUpdateTimeoutTask = new StopSingleUpdateTask();
    private Runnable delayedSingleUpdateTask = new StartSingleUpdateTask();

    private LocationManager locationManager;
    public Context context;
    public LocationCallback locationCallback;
    /**
     * Set by handleLocation; cleared when the provider is disabled, by destroy, and by
     * isGpsLocationValid once it is older than maxCacheAgeMs.
     */
    public LocationFix lastLocationResult;
    /**
     * Set by init; while false, the single-update start and stop methods return at once.
     */
    private boolean gpsAvailable;
    /**
     * Set to 30000 in init; isGpsLocationValid compares a cached fix's received time against it.
     */
    private long maxCacheAgeMs; // ms

    /**
     * Elapsed-realtime ms of the latest satellite-status event or location callback, stamped even
     * when the fix is later rejected.
     */
    public long lastCallbackTime = 0;

    private GpsStatus gpsStatus;
    /**
     * Satellite count and SNR sum from the most recent throttled GPS_EVENT_SATELLITE_STATUS
     * sample.
     */
    private int satelliteCount;
    private float satelliteSnrSum;
    /**
     * Elapsed-realtime stamps used for throttling; zero means no sample yet, so the first event is
     * never throttled.
     */
    private long lastGpsStatusTime;
    private long lastGpsFixTime;

    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            lastCallbackTime = LocationUtils.elapsedRealtime();
            GpsLocator.this.onGpsEvent(event);
        }
    };


    /**
     * Listener for continuous updates requested by startLocationUpdates.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            handleProviderStatus(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.log("gps provider enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.log("gps provider disabled");
            // Dropping the cached fix makes isGpsLocationValid report false until a new fix
            // arrives.
            lastLocationResult = null;
        }
    };

    private SingleUpdateListener singleUpdateListener = new SingleUpdateListener();

    /**
     * Listener for one-shot requests; singleUpdatePending stops startSingleUpdate from issuing a
     * second request while one is open.
     */
    private class SingleUpdateListener implements LocationListener {
        public boolean singleUpdatePending;

        @Override
        public void onLocationChanged(Location location) {
            // The pending flag is cleared and the timeout cancelled before the fix is handled, so
            // a scheduled single update can start a fresh request.
            singleUpdatePending = false;
            cancelSingleUpdateTimeout();
            stopSingleUpdate();
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            handleProviderStatus(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.log("gps provider enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.log("gps provider disabled");
            lastLocationResult = null;
        }
    }

    /**
     * Changed only inside tasks posted to the work scheduler, and passiveListener is delivered on
     * that scheduler's looper, so iteration and mutation happen on the same thread.
     */
    public List<LocationCallback> locationListeners = new ArrayList<>();

    // passive listener forwarding system gps fixes to the registered callbacks
    private LocationListener passiveListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only GPS-provider fixes seen by the passive provider are forwarded, and they skip
            // the processor chain and the lastLocationResult cache.
            if (location != null && TextUtils.equals(location.getProvider(), LocationManager.GPS_PROVIDER)) {
                // 系统的 gps 定位结果，忽略 mock 位置
                boolean ignore = !MockGpsFlags.allowMockLocation && LocationFilter.shouldIgnore(context, location);
                if (!ignore) {
                    for (LocationCallback cb : locationListeners) {
                        cb.onLocation(location);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * The first callback added starts passive updates with this call's context; later additions
     * only join the list.
     */
    public void addLocationListener(final Context context, final LocationCallback cb) {
        TaskScheduler.getWorkScheduler().post(new Runnable() {
            @Override
            public void run() {
                locationListeners.add(cb);
                if (locationListeners.size() == 1) {
                    startPassiveUpdates(context);
                }
            }
        });
    }

    /**
     * Removing the last callback stops passive updates; each size check runs after the removal
     * inside the posted task.
     */
    public void removeLocationListener(final Context context, final LocationCallback cb) {
        TaskScheduler.getWorkScheduler().post(new Runnable() {
            @Override
            public void run() {
                locationListeners.remove(cb);
                if (locationListeners.size() == 0) {
                    stopPassiveUpdates(context);
                }
            }
        });
    }


    public interface LocationCallback {
        void onLocation(Location loc);
    }


    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        static final GpsLocator instance = new GpsLocator();
    }

    private GpsLocator() {
    }

    /**
     * Returns a processed fix built from the system's last known GPS location only if it is valid,
     * not a disallowed mock, and under 8000 ms old; otherwise null. Age uses elapsed-realtime
     * nanos when present: nanos 5,000,000,000 give 5000 ms, and with elapsedRealtime at 12000 the
     * age is 7000 ms, so it passes. It does not update lastLocationResult.
     */
    public LocationFix getLastKnownLocation() {
        if (locationManager != null) {
            try {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) return null;
                boolean mock = LocationUtils.isMock(location);
                if (!mock || MockGpsFlags.allowMockLocation) {
                    long ageMillis;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        long realTime = location.getElapsedRealtimeNanos() / (1000 * 1000L);
                        // A zero or negative value is treated as unsupported, and age falls back
                        // to wall-clock time from TimeServiceManager minus the fix time.
                        if (realTime <= 0) { // may not supported
                            ageMillis = TimeServiceManager.getInstance().currentTimeMillis() - location.getTime();
                        } else {
                            ageMillis = LocationUtils.elapsedRealtime() - realTime;
                        }
                    } else {
                        ageMillis = TimeServiceManager.getInstance().currentTimeMillis() - location.getTime();
                    }
                    boolean correct = LocationUtils.isValid(location);
                    if (correct && ageMillis < 8000L) {
                        Location mgcj = process(location);
                        if (mgcj != null) {
                            LocationRecorder.record(mgcj);
                            // The fix is stamped with the current wall-clock time, not the
                            // location's own time.
                            return new LocationFix(mgcj, System.currentTimeMillis());
                        }
                    } else if (!correct) {
                        Logger.logDetail(
                                String.format("[gps-lastKnownLocation]incorrect:%.6f, %.6f, %b", location.getLongitude(), location.getLatitude(),
                                        location.hasAccuracy()));
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static GpsLocator getInstance() {
        return Holder.instance;
    }

    /**
     * Does nothing without a context. locationManager is kept even when no GPS provider exists, so
     * onGpsEvent and destroy can still run while the update methods return early.
     */
    public void init(Context context, Config.LocateMode locateMode) {
        if (context == null) return;
        this.context = context;
        maxCacheAgeMs = 30000;

        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        gpsAvailable = LocationUtils.hasGpsProvider(locationManager);
        if (!gpsAvailable) {
            Logger.log("initGpsListeners: does not found gps provider");
            return;
        }

        // agps, 辅助 GPS
        try {
            // Asks the GPS provider to inject assistance data; failures are logged or ignored and
            // do not stop initialisation.
            boolean used = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
            Logger.log("using agps: " + used);
        } catch (Exception ignore) {
        }

        registerGpsStatusListener();
        // A null mode or HIGH_ACCURATE starts continuous updates, SAVE_GPS_POWER starts one-shot
        // updates, and any other mode registers only the status listener.
        if (locateMode == null || locateMode == Config.LocateMode.HIGH_ACCURATE) {
            startLocationUpdates();
        } else {
            if (locateMode == Config.LocateMode.SAVE_GPS_POWER) {
                startSingleUpdate();
            }
        }
    }

    public void stopSingleUpdate() {
        if (!gpsAvailable) return;
        try {
            locationManager.removeUpdates(singleUpdateListener);
            singleUpdateListener.singleUpdatePending = false;
        } catch (Throwable ex) {
            Logger.log("remove single GPS exception, " + ex.getMessage());
        }
    }

    /**
     * Starts the next one-shot request singleUpdateDelayMs ahead of the requested delay: a
     * baseDelay of 10000 gives 6000 ms, and 3000 is clamped to 0.
     */
    public void scheduleSingleUpdate(long baseDelay) {
        long delay = (baseDelay - singleUpdateDelayMs) > 0 ? (baseDelay - singleUpdateDelayMs) : 0;
        TaskScheduler.getInstance().postDelayed(delayedSingleUpdateTask, delay);
    }

    /**
     * Requests one GPS fix delivered on the calling thread's looper; the pending flag is set only
     * after the request succeeds, so a failed request can be retried.
     */
    public void startSingleUpdate() {
        if (!gpsAvailable) return;
        if (singleUpdateListener.singleUpdatePending) return;

        try {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, singleUpdateListener, Looper.myLooper());
            singleUpdateListener.singleUpdatePending = true;
            // single update timeout, to ensure that request would be restored
            TaskScheduler.getInstance().postDelayed(singleUpdateTimeoutTask, singleUpdateTimeoutMs);
        } catch (SecurityException ex) {
            onGpsError(ex);
        } catch (Throwable ex) {
            onGpsError(ex);
        }
    }

    private void startLocationUpdates() {
        try {
            // Asks for a fix every 1000 ms with no minimum distance, delivered on the calling
            // thread's looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, gpsListener, Looper.myLooper());
        } catch (SecurityException e) {
            onGpsError(e);
        } catch (Throwable e) {
            onGpsError(e);
        }
    }

    public void reinit(Context ctx, Config.LocateMode locateMode) {
        // destroy first
        destroy();
        init(ctx, locateMode);
    }

    /**
     * Broadcasts status 512 for a SecurityException and 1024 for any other failure.
     */
    private void onGpsError(Throwable e) {
        Logger.log("initGpsListeners exception, " + e.getMessage());
        reportStatus(LocationManager.GPS_PROVIDER, e instanceof SecurityException ? 512 : 1024);
    }

    public void cancelSingleUpdateTimeout() {
        TaskScheduler.getInstance().removeCallbacks(singleUpdateTimeoutTask);
    }

    /**
     * Only GPS-provider changes are handled: AVAILABLE broadcasts 768, OUT_OF_SERVICE broadcasts
     * 1024, and TEMPORARILY_UNAVAILABLE is only logged.
     */
    public void handleProviderStatus(String provider, int status, Bundle extras) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            switch (status) {
                case LocationProvider.AVAILABLE:
                    reportStatus(LocationManager.GPS_PROVIDER, 768);
                    Logger.log("gps provider available");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    reportStatus(LocationManager.GPS_PROVIDER, 1024);
                    Logger.log("gps provider out of service");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Logger.log("gps provider temporarily unavailable");
                    break;
            }
        }
    }

    public void handleLocation(Location location) {
        lastCallbackTime = LocationUtils.elapsedRealtime();
        // location sanity check
        if (!LocationUtils.isValid(location)) return;

         // gps mock location flag setting..
        boolean mock = LocationUtils.isMock(location);
        LocationUtils.reportMock(mock);
        if (mock && !MockGpsFlags.allowMockLocation) {
            Logger.log("on gps callback, mock loc and disable mock!");
            return;
        }
        long now = System.currentTimeMillis();
        // Detailed fix logging runs at most once every 15 s of wall-clock time.
        if (now - lastLogTime > 15000) {
            Logger.logDetail("-onLocationChanged-: type gps, location: " + location.getLongitude() + ","
                    + location.getLatitude() + ", " + location.getSpeed() + ", " + location.getBearing() + ", " + location.getAccuracy() + ", " + location.getTime());
            lastLogTime = now;
        }
        // A processor in the chain can return null, which drops the fix without updating the cache
        // or the callback.
        Location mgcj = process(location);
        if (mgcj != null) {
            // The processed location is recorded and cached.
            LocationRecorder.record(mgcj);
            long currentTime = System.currentTimeMillis();
            lastLocationResult = new LocationFix(mgcj, currentTime);
            // The global engine runs the locator without a callback: its fixes are only kept.
            LocationCallback cb = locationCallback;
            if (cb != null) {
                cb.onLocation(lastLocationResult.location);
            }
            LocSettings.getInstance(context).setLastGpsTime(currentTime);
        }
    }

    /**
     * Ignores events when uninitialised or when the GPS provider is off or cannot be queried;
     * start, first-fix and stop events are only logged.
     */
    public void onGpsEvent(int gpsEvent) {
        if (locationManager == null) return;

        boolean gpsEnabled;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable ex) {
            return;
        }

        if (!gpsEnabled) return;
        switch (gpsEvent) {
            case GpsStatus.GPS_EVENT_STARTED:
                Logger.log("gps event started");
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Logger.log("gps event first fix");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Logger.log("gps event stopped");
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Satellite sampling runs at most once per 950 ms; the stamp is set before the
                // status is read, so a failed read is throttled too.
                if (isStatusThrottled()) return;
                try {
                    lastGpsStatusTime = LocationUtils.elapsedRealtime();
                    int usedInFixCnt = 0;
                    satelliteSnrSum = 0;
                    gpsStatus = locationManager.getGpsStatus(null);
                    int maxSatelliteCount = gpsStatus.getMaxSatellites();
                    satelliteCount = 0;
                    for (GpsSatellite s : gpsStatus.getSatellites()) {
                        if (satelliteCount > maxSatelliteCount) break;
                        satelliteSnrSum += s.getSnr();
                        satelliteCount++;
                        if (s.usedInFix()) usedInFixCnt++;
                    }

                    // The satellite summary is logged at most once every 10 s, while counts and
                    // SNR are refreshed on every sample.
                    if (!isFixThrottled()) {
                        lastGpsFixTime = LocationUtils.elapsedRealtime();
                        Logger.logDetail("gps satellite number:(" + usedInFixCnt + ")/"
                                + satelliteCount + " level:" + satelliteSnrSum);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private boolean isStatusThrottled() {
        if (lastGpsStatusTime == 0) return false;
        return LocationUtils.elapsedRealtime() - lastGpsStatusTime < 950L;
    }

    private boolean isFixThrottled() {
        if (lastGpsFixTime == 0) return false;
        return LocationUtils.elapsedRealtime() - lastGpsFixTime < 10000;
    }

    /**
     * Returns early if init never ran. Clearing locationManager makes onGpsEvent ignore later
     * events; the passive listener and locationListeners are left untouched.
     */
    public void destroy() {
        if (context == null || locationManager == null) return;
        try {
            removeLocationUpdates();
            stopAll();
        } catch (Throwable e) {
            Logger.log("destroy exception, " + e.getMessage());
        }
        unregisterGpsStatusListener();
        lastLocationResult = null;
        locationManager = null;
    }

    private void stopAll() {
        stopSingleUpdate();
        cancelDelayedStart();
        cancelSingleUpdateTimeout();
    }

    private void removeLocationUpdates() {
        locationManager.removeUpdates(gpsListener);
    }

    private void cancelDelayedStart() {
        TaskScheduler.getInstance().removeCallbacks(delayedSingleUpdateTask);
    }

    private class StartSingleUpdateTask implements Runnable {
        @Override
        public void run() {
            startSingleUpdate();
        }
    }

    private class StopSingleUpdateTask implements Runnable {
        @Override
        public void run() {
            stopSingleUpdate();
        }
    }

    /**
     * True only for a cached fix that is valid and under maxCacheAgeMs old; a fix received 31 s
     * ago against 30000 ms fails and is cleared. When mock locations are not allowed, an enabled
     * mock setting or a mock fix also gives false.
     */
    public boolean isGpsLocationValid() {
        boolean validity = false;
        if (lastLocationResult != null
                && LocationUtils.isValid(lastLocationResult.location)) {
            long now = System.currentTimeMillis();
            validity = now - lastLocationResult.receivedTime < maxCacheAgeMs;
            if (!validity) {
                lastLocationResult = null; // reset old location
            }
        }

        // validity && mock gps test
        if (validity) {
            if (MockGpsFlags.allowMockLocation) return true;
            if (LocationUtils.isMockSettingEnabled(context)) {
                Logger.log("Mock GPS switch is ON, SDK ignore GPS");
                return false;
            } else if (LocationUtils.isMock(lastLocationResult.location)) {
                Logger.log("Mock GPS location tested, SDK ignore GPS");
                return false;
            }
        }
        return validity;
    }

    /**
     * Uses its own LocationManager from the given context, independent of init; registration
     * errors are swallowed.
     */
    public void startPassiveUpdates(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000L, 0, passiveListener, TaskScheduler.getWorkScheduler().getLooper());
            } catch (Exception ex) {
            }
        }
    }

    public void stopPassiveUpdates(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                lm.removeUpdates(passiveListener);
            } catch (Exception ex) {
            }
        }
    }

    private void registerGpsStatusListener() {
        try {
            if (locationManager != null) {
                locationManager.addGpsStatusListener(gpsStatusListener);
            }
        } catch (Exception e) {
        }
    }

    private void unregisterGpsStatusListener() {
        try {
            if (locationManager != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wall-clock ms of the last detailed fix log written by handleLocation.
     */
    private long lastLogTime = 0;

    /**
     * Status codes go to LocationStatusBroadcaster tagged with the provider name.
     */
    private void reportStatus(String provider, int status) {
        LocationStatusBroadcaster.getInstance().sendStatus(provider, status);
    }
}
