/*
 * Runs a single location request for a hybrid page and reports the outcome once through a
 * LocationCallback. requestLocation first checks that the system location setting is on and that
 * fine-location permission is held. If both hold, it starts the shared LocationDispatcher and
 * registers its listener; otherwise it reports code 101 at once. The listener forwards the first
 * position (state 0) or error code, clears the callback so later updates are ignored, and
 * unregisters itself through stopLocation.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.location.LocationDispatcher;
import com.bralavan.chengxin.utils.PermissionUtils;

/**
 * 独立定位模块，负责单次定位
 * 
 */
public class LocationHelper {

    /**
     * The cast requires the Activity passed in to be a HybridActivity; any other type throws
     * ClassCastException here.
     */
    private HybridActivity hostActivity;

    public LocationCallback locationCallback;
    private final HybridWebCallback callback;

    private LocationListener2 locationListener;

    public LocationHelper(Activity activity, HybridWebCallback callback, LocationCallback locationCallback) {
        hostActivity = (HybridActivity) activity;
        this.callback = callback;
        this.locationCallback = locationCallback;

        // Created once per helper, so stopLocation removes the same instance that requestLocation
        // added.
        locationListener = new LocationListener2() {

            @Override
            public void onLocationChanged(DIDILocation location) {
                // The null check plus clearing makes delivery one-shot; later updates only reach
                // stopLocation.
                if (LocationHelper.this.locationCallback != null) {
                    LocationHelper.this.locationCallback.onLocationResult(0, location
                            .getLatitude(), location.getLongitude());
                    LocationHelper.this.locationCallback = null;
                }

                stopLocation();
            }

            @Override
            public void onLocationError(int errNo, LocResult locResult) {
                if (LocationHelper.this.locationCallback != null) {
                    // The error path reports the result's errorCode with 0,0 coordinates.
                    LocationHelper.this.locationCallback.onLocationResult(locResult.errorCode, 0, 0);
                    LocationHelper.this.locationCallback = null;
                }

                stopLocation();
            }

            @Override
            public void onStatusUpdate(String s, int status, String s1) {
                CxLogger.getLogger().logInfo("HybridLocationHelper", "onStatusUpdate, s=" + s + "," + status + "," +
                        s1);
                // Status updates are only logged and never reach the callback.
                if ("gps".equals(s) && status == 0) {
                    CxLogger.getLogger().logInfo("HybridLocationHelper", "onStatusUpdate, GPS is on");
                }
            }
        };
    }

    /**
     * 定位开关已打开且已授予定位权限时发起定位，否则直接回调
     */
    @SuppressLint("WrongConstant")
    public void requestLocation() {
        boolean isLocationPermissionGranted = true;
        // Below API 23 there are no runtime permissions, so the flag stays true and only the
        // location setting decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = PermissionUtils.getTargetSdkVersion(hostActivity);
            int permission;
            // Apps targeting API 23+ use Activity.checkSelfPermission; older targets use
            // PermissionChecker, which also takes app-op denial into account.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                permission = hostActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                permission = PermissionChecker.checkSelfPermission(hostActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
            isLocationPermissionGranted = permission == PackageManager.PERMISSION_GRANTED;
        }
        // Both must hold: granted permission with location mode off still gives false and the 101
        // path.
        isLocationPermissionGranted = isLocationEnabled(hostActivity.getApplicationContext())
                && isLocationPermissionGranted;

        if (isLocationPermissionGranted) {
            LocationDispatcher.getInstance().startLocation();
            LocationDispatcher.getInstance().addListener(locationListener);
        } else {
            if (locationCallback != null) {
                // Disabled or denied reports the SDK's no-permission code 101 with 0,0 coordinates;
                // the callback is not cleared here.
                locationCallback.onLocationResult(101, 0, 0);
            }
        }
    }

    /**
     * Only unregisters this helper's listener; the dispatcher itself is not stopped here.
     */
    public void stopLocation() {
        LocationDispatcher.getInstance().removeListener(locationListener);
    }

    /**
     * 判断是否打开手机中的定位权限
     *
     * @param context 上下文
     * @return true-已打开 false-未打开
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Defaults to OFF, so a missing setting counts as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before API 19, any non-empty list of allowed providers counts as enabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
