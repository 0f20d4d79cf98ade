/*
 * Decides whether a location or wifi-derived fix should be dropped; when constructed disabled,
 * every check passes and start and stop do nothing. start registers a listener on the shared
 * GpsLocator that remembers the latest GPS fix and its time. isWifiBlocked uses that recency, the
 * fix's bearing and a blocklist of the connected access point. Switch values are read once in the
 * constructor, so later switch changes need a new filter.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocationSwitches;

import java.util.Set;

/**
 * 定位过滤器，实现所有过滤原则
 */
public class LocationFilter {

    private final boolean skipBearingFilter;
    /**
     * Maximum age in elapsedRealtime ms for the last GPS fix to count as recent.
     */
    private final long cacheMaxAgeMs;

    private LastLocationListener listener;
    /**
     * Matched against the connected BSSID with colons removed and lowercased, so AA:BB:CC becomes
     * aabbcc.
     */
    private final Set<String> blockedBssids;

    private Context context;
    private boolean enabled;

    public LocationFilter(Context context, boolean enable) {
        this.cacheMaxAgeMs = LocationSwitches.getInstance().getCacheMaxAgeMs();
        this.blockedBssids = LocationSwitches.getInstance().getBlockedBssids();
        this.skipBearingFilter = LocationSwitches.getInstance().isSkipBearingFilter();

        this.context = context;
        this.enabled = enable;
    }

    public void start() {
        if (enabled) {
            registerListener();
        }
    }

    public void stop() {
        if (enabled) {
            unregisterListener();
        }
    }
    /**
     * 是否屏蔽该定位坐标
     */
    public boolean isLocationBlocked(DIDILocation location, Location sysLoc) {
        if (!enabled) {
            return false;
        }

        // When enabled, a missing fix or one at 0,0 or outside the valid ranges is blocked.
        return location == null || !location.isEffective();
    }

    public boolean isWifiBlocked(Location sysLoc) {
        if (!enabled) {
            return false;
        }

        // When enabled, a missing system location is always blocked.
        if (sysLoc == null) {
            return true;
        }

        boolean isBlocked = false;

        // blocked unless the location has a bearing (when allowed) or a gps fix arrived recently
        if (!isBlocked && this.listener != null) {
            boolean hasValidGpsRecently = false;
            // If start was never called the listener is null and this check is skipped, leaving
            // only the BSSID test.
            if (this.listener.lastLocation != null &&
                    SystemClock.elapsedRealtime() - this.listener.lastFixTime <= this.cacheMaxAgeMs) {
                hasValidGpsRecently = true;
            }
            // Example: skipBearingFilter on and the fix has a bearing, so it passes even with no
            // recent GPS; with skipBearingFilter off, only a GPS fix within cacheMaxAgeMs lets it
            // through.
            isBlocked = !((this.skipBearingFilter && sysLoc.hasBearing()) || hasValidGpsRecently);
        }

        if (!isBlocked) {
            // Reached only if the fix passed the step above; a connected access point on the
            // blocklist still blocks it.
            WifiInfo wifi = WifiManagerWrapper.getInstance().getConnectionInfo();
            if (wifi != null && wifi.getBSSID() != null) {
                isBlocked = this.blockedBssids.contains(wifi.getBSSID().replace(":", "").toLowerCase());
            }
        }

        return isBlocked;
    }

    /**
     * 寻找并记录最后一个gps定位坐标
     */
    private class LastLocationListener implements GpsLocator.LocationCallback {
        /**
         * Written on the locator's callback thread and read by isWifiBlocked.
         */
        public transient Location lastLocation;
        public transient long lastFixTime;

        @Override
        public void onLocation(Location location) {
            this.lastLocation = location;
            // Uses elapsedRealtime so wall-clock changes do not affect the recency test.
            this.lastFixTime = SystemClock.elapsedRealtime();
        }
    }

    private void registerListener() {
        // A new listener per start; stop removes that same instance, so calling start twice leaves
        // the first one registered.
        listener = new LastLocationListener();
        if (context != null && listener != null)
            GpsLocator.getInstance().addLocationListener(context, listener);
    }

    private void unregisterListener() {
        if (context != null && listener != null)
            GpsLocator.getInstance().removeLocationListener(context, listener);
    }


}
