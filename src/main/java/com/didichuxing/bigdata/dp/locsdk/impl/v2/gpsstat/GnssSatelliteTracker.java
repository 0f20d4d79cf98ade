/*
 * Registers a GnssStatus callback with the system LocationManager. On each status update the
 * callback rebuilds a list of only the satellites used in the current fix, with constellation,
 * svid, azimuth, elevation and signal strength. start and stop do nothing below API 24 or without
 * fine location permission. start also needs the shared TaskScheduler to be started, because
 * callbacks are delivered on its handler. The callback field is the only state linking the two:
 * start sets it, and stop unregisters it and clears it.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracker of gnss satellites
 */
public class GnssSatelliteTracker {

    private GnssSatelliteTracker() {}

    public static GnssSatelliteTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

// ---------------------------------------------------------------------------------------------------------------

    private static final SparseArray<String> satelliteNames = new SparseArray<>();

    /**
     * Holds the callback registered by the latest start. It is null when nothing is registered,
     * and stop then returns early. Call stop before starting again, because stop unregisters only
     * the callback held here.
     */
    private SatelliteStatusCallback callback;

// ---------------------------------------------------------------------------------------------------------------

    public void start(Context context) {
        // GnssStatus and registerGnssStatusCallback exist only from API 24, so older devices skip
        // tracking entirely.
        if (Build.VERSION.SDK_INT < 24) return;

        // Registering for GNSS status needs fine location permission. Without it the method
        // returns quietly instead of letting the registration fail.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The handler passed at registration comes from the scheduler, so nothing is registered
        // until the scheduler has been started.
        if (!TaskScheduler.getInstance().isStarted()) return;

        // Fills the static table from constellation id to name. A repeated start overwrites the
        // same seven keys with the same values.
        satelliteNames.put(GnssStatus.CONSTELLATION_UNKNOWN, "UNKNOWN");
        satelliteNames.put(GnssStatus.CONSTELLATION_GPS, "GPS");
        satelliteNames.put(GnssStatus.CONSTELLATION_SBAS, "SBAS");
        satelliteNames.put(GnssStatus.CONSTELLATION_GLONASS, "GLONASS");
        satelliteNames.put(GnssStatus.CONSTELLATION_QZSS, "QZSS");
        satelliteNames.put(GnssStatus.CONSTELLATION_BEIDOU, "BEIDOU");
        satelliteNames.put(GnssStatus.CONSTELLATION_GALILEO, "GALILEO");

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                // A fresh callback is created on every start and replaces the one held in the
                // field.
                this.callback = new SatelliteStatusCallback();
                // Status updates arrive on the Looper of the scheduler's handler. Any exception,
                // such as a permission failure, is caught and logged, so start does not throw.
                locationManager.registerGnssStatusCallback(callback, TaskScheduler.getInstance().getHandler());
            } catch (Exception e) {
                Logger.log("registerGnssStatusCallback error msg=" + e.getMessage());
            }
        }
    }

    /**
     * Runs the same API and permission checks as start before it touches the LocationManager.
     */
    public void stop(Context context) {
        if (Build.VERSION.SDK_INT < 24) return;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Nothing to unregister, because start never ran, hit an early return, or stop already
        // ran.
        if (callback == null) return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                locationManager.unregisterGnssStatusCallback(callback);
                // The field is cleared only after unregistering succeeds. If that call throws, the
                // field is kept and a later stop can try again.
                callback = null;
            } catch (Exception e) {
                Logger.log("unregisterGnssStatusCallback error msg=" + e.getMessage());
            }
        }
    }

// ---------------------------------------------------------------------------------------------------------------

    @TargetApi(24)
    private class SatelliteStatusCallback extends GnssStatus.Callback {

        /**
         * Each update replaces the whole list instead of changing it in place. A reader on another
         * thread therefore gets either the old list or the new one, complete, through this
         * volatile reference.
         */
        private volatile List<SatelliteInfo> satellites = new ArrayList<>();
        /**
         * Wall-clock milliseconds of the last update that finished without an exception. It stays
         * 0 until the first one.
         */
        volatile long lastUpdate = 0L;

        /**
         * Start, stop and first-fix events are not used. Only satellite status updates matter
         * here.
         */
        @Override public void onStarted() {}
        @Override public void onStopped() {}
        @Override public void onFirstFix(int ttffMillis) {}

        /**
         * Builds a new list on each update. For example, if 12 satellites are reported and 7 are
         * used in the fix, the loop visits indexes 0 to 11 and the list ends with 7 entries.
         * Satellites outside the fix are skipped, so every stored entry has usedInFix true.
         */
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            try {
                List<SatelliteInfo> satelliteInfos = new ArrayList<>();
                final int satelliteCount = status.getSatelliteCount();
                for (int i = 0; i != satelliteCount; ++i) {
                    if (status.usedInFix(i)) {
                        SatelliteInfo info = new SatelliteInfo();
                        info.usedInFix = true;
                        info.constellation = status.getConstellationType(i);
                        info.svid = status.getSvid(i);
                        info.azimuth = status.getAzimuthDegrees(i);
                        info.cn0 = status.getCn0DbHz(i);
                        info.elevation = status.getElevationDegrees(i);

                        satelliteInfos.add(info);
                    }
                }

                // The list is published first and the timestamp second. An exception inside the
                // loop skips both, so they keep their previous values.
                satellites = satelliteInfos;
                lastUpdate = System.currentTimeMillis();
            } catch (Exception e) {
                Logger.log("onSatelliteStatusChanged error msg=" + e.getMessage());
            }
        }
    }

// ---------------------------------------------------------------------------------------------------------------

    private class SatelliteInfo {

        boolean usedInFix;
        int constellation;
        int svid;
        /**
         * Azimuth and elevation, in degrees.
         */
        float azimuth;
        /**
         * Carrier-to-noise density in dB-Hz, read from getCn0DbHz.
         */
        float cn0;
        float elevation;

    }

// ---------------------------------------------------------------------------------------------------------------

    private static class InstanceHolder {
        static final GnssSatelliteTracker INSTANCE = new GnssSatelliteTracker();
    }
}
