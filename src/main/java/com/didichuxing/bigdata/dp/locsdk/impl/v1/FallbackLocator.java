/*
 * Answers a locate request from the system's last known fixes, and only while started with mode 0.
 * A GPS fix is tried first and a network fix second, and each must be valid and at most 30 s old.
 * The result is tagged GCJ-02 when GeoUtil places the fix in China, and WGS-84 otherwise. A
 * missing LocationManager, a refused permission or the lack of any fresh fix gives null.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.GeoUtil;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

/**
 * The locator used where Google's fused provider is absent: the system's last GPS fix while it is
 * fresh, else its last network fix (mode 0; no other mode is used).
 */
public class FallbackLocator {
    private static final long MAX_AGE_MS = 30 * 1000L;

    private final Context context;
    private int mode;
    private boolean started;

    public FallbackLocator(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public DIDILocation locate(LocationServiceRequest request) {
        // Any mode other than 0 gives no answer, even when the locator is started.
        if (!started || mode != 0) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            // A SecurityException from either lookup goes to the catch below and ends the search
            // with null, so the network fix is not tried after a refused GPS lookup.
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fresh(gps)) {
                return DIDILocation.loadFromSystemLoc(gps, ETraceSource.gps,
                        GeoUtil.isInChina(gps) ? DIDILocation.COORDINATE_GCJ02 : DIDILocation.COORDINATE_WGS84);
            }
            Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fresh(network)) {
                return DIDILocation.loadFromSystemLoc(network, ETraceSource.nlp,
                        GeoUtil.isInChina(network) ? DIDILocation.COORDINATE_GCJ02 : DIDILocation.COORDINATE_WGS84);
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    /**
     * Age is LocationUtils.now() minus the fix's own time. For example, a fix stamped 100,000 is
     * fresh at now = 130,000 (age exactly 30,000 ms) and stale at 130,001.
     */
    private static boolean fresh(Location location) {
        return LocationUtils.isValid(location) && LocationUtils.now() - location.getTime() <= MAX_AGE_MS;
    }
}
