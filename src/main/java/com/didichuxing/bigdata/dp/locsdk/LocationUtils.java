/*
 * Stateless checks called by the engines. Only the mock flag is kept, so reportMock sends an event
 * only when the mock state flips. The LocationManager named here is the platform's, brought in by
 * an explicit import that takes precedence over the SDK class of the same name.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Checks on fixes, permissions and the system's location switches.
 */
public final class LocationUtils {
    /**
     * Starts false, so a first call with false sends nothing and a first call with true sends
     * locsdk_mock_on.
     */
    private static volatile boolean lastMock;

    private LocationUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /**
     * A usable fix: present, not at 0,0, inside the coordinate ranges.
     */
    public static boolean isValid(Location location) {
        // Same rule as DIDILocation.isEffective, applied to a platform fix and also rejecting
        // null.
        return location != null
                && !(location.getLatitude() == 0 && location.getLongitude() == 0)
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180;
    }

    /**
     * A Tencent fix counts for 30 s after it arrived, as the v1 TencentSource counts it.
     */
    public static boolean isTencentFresh(com.tencent.map.geolocation.TencentLocation location, long receivedAt) {
        // The bound is inclusive: a fix received 30000 ms ago is still fresh, one received 30001
        // ms ago is not.
        return location != null && now() - receivedAt <= 30 * 1000L;
    }

    /**
     * The value a Tencent provider status is broadcast with under the provider's name: Tencent's
     * own status code, or -1 (not broadcast) for an unknown one.
     */
    public static int appendStatus(StringBuilder name, int status) {
        // The six known Tencent codes pass through unchanged, and anything else maps to -1.
        switch (status) {
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_DISABLED:
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_ENABLED:
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_DENIED:
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_GPS_AVAILABLE:
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_GPS_UNAVAILABLE:
            case com.tencent.map.geolocation.TencentLocationListener.STATUS_LOCATION_SWITCH_OFF:
                return status;
            default:
                return -1;
        }
    }

    public static boolean isMock(Location location) {
        if (location == null) {
            return false;
        }
        // From API level 31 the non-deprecated isMock is used, and earlier releases use
        // isFromMockProvider.
        return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
    }

    /**
     * Reports only a change from real to mock fixes or back.
     */
    public static void reportMock(boolean mock) {
        // Repeating the same state sends nothing; only a change is tracked.
        if (mock != lastMock) {
            lastMock = mock;
            OmegaSDK.trackEvent(mock ? "locsdk_mock_on" : "locsdk_mock_off");
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isMockSettingEnabled(Context context) {
        try {
            String value = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION);
            // Any value other than "0" counts as enabled; a missing setting or a failed read
            // counts as off.
            return value != null && !"0".equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name of the package that provides the system's network location, or "" when there is
     * none.
     */
    public static String getNlpName(Context context) {
        try {
            // Asks the package manager which service answers the network-location action.
            android.content.pm.ResolveInfo info = context.getPackageManager().resolveService(
                    new android.content.Intent("com.android.location.service.v3.NetworkLocationProvider"), 0);
            return info != null && info.serviceInfo != null ? info.serviceInfo.packageName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether Google Play services can serve the fused provider on this device.
     */
    public static boolean isGmsAvailable(Context context) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /**
     * The coordinate system the SDK hands fixes out in: GCJ-02 (shifted inside China).
     */
    public static int getCoordinateSystem() {
        return DIDILocation.COORDINATE_GCJ02;
    }

    public static boolean hasGpsProvider(LocationManager locationManager) {
        return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either the fine or the coarse grant is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        // A missing location service counts as switched off.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A failed provider query counts as GPS off.
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }
}
