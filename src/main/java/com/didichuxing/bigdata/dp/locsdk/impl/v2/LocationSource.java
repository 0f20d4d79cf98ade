/*
 * Merges three location inputs into one process-wide singleton: the Google Play services fused
 * provider, the Tencent location SDK and a FallbackLocator. start() tears down any earlier
 * clients, connects a GoogleApiClient that asks for 1 s updates once connected, registers Tencent
 * updates on the TaskScheduler looper, and replaces the fallback locator. The two SDK listeners
 * store their newest fix and its receipt time in volatile fields. getLocation() then prefers a GMS
 * fix at most 20 s old, else a fresh Tencent fix or the fallback locator, and caches any non-null
 * result in lastLocation. stop() releases every source and clears the shared state, including
 * listener.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationFix;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v1.FallbackLocator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationSource {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LocationSource instance = null;
    public final Context context;
    // google 定位
    public GoogleApiClient googleApiClient;
    /**
     * Receives only the first usable GMS fix, pushed while lastLocation is null; stop() clears it,
     * so callers must set it again after each start.
     */
    public LocationCallback listener;

    /**
     * Newest valid GMS fix, stamped with wall-clock receipt time; isFresh treats it as stale 20000
     * ms later.
     */
    public volatile LocationFix gmsLocation;
    public volatile TencentLocation tencentLocation;
    /**
     * Set from LocationUtils.now() together with tencentLocation and passed to isTencentFresh with
     * it.
     */
    public volatile long tencentLocationTime;
    /**
     * 降级定位任务
     */
    private volatile FallbackLocator fallbackLocator;

    private LocationSource(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used, and it must be non-null there; later calls return the
     * same instance and never read their argument.
     */
    public static LocationSource getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationSource.class) {
                if (instance == null) {
                    // Keeping the application context stops the static singleton from holding a
                    // shorter-lived component such as an Activity.
                    context = context.getApplicationContext();
                    instance = new LocationSource(context);
                }
            }
        }
        return instance;
    }

    public LocationListener gmsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Invalid fixes return before gmsLocation is touched, so an earlier fresh fix stays
            // usable.
            if (!LocationUtils.isValid(location)) {
                return;
            }
            Logger.log("gms location", "location result is: " + location.toString());
            gmsLocation = new LocationFix(location, System.currentTimeMillis());
            // Only the first fix is pushed; once lastLocation is set here or by getLocation, later
            // fixes just refresh gmsLocation.
            if (lastLocation == null) {
                // In the background a mock fix, or the mock-location setting, blocks the push,
                // though gmsLocation was already updated; getLocation applies the same rule.
                if (!BizStateListener.isForeground && (LocationUtils.isMock(gmsLocation.location) || LocationUtils.isMockSettingEnabled(context))) {
                    return;
                }
                DIDILocation didiLocation;
                // The 30 m cut picks the flag: accuracy 12.5 passes false, 45 passes true.
                if (gmsLocation.location.getAccuracy() <= 30.0F) {
                    didiLocation = DIDILocation.loadFromGps(gmsLocation, false, 0);
                } else {
                    didiLocation = DIDILocation.loadFromGps(gmsLocation, true, 0);
                }
                lastLocation = didiLocation;

                if (didiLocation != null && listener != null) {
                    listener.onLocation(didiLocation);
                }

            }
        }
    };
    /**
     * 定位结果回调，包括状态回调和位置信息回调。
     */
    private TencentLocationListener tencentListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // An error or null result clears the stored fix rather than keeping an older one.
            if (error == TencentLocation.ERROR_OK && location != null) {
                tencentLocation = location;
                tencentLocationTime = LocationUtils.now();

                String text = "tencent location";
                Logger.log("gms location", text + ": " + tencentLocation.toString() + " Extra: " + tencentLocation.getElapsedRealtime() + "; " + tencentLocation.getDirection());
            } else {
                tencentLocation = null;
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            StringBuilder builder = new StringBuilder(name);
            // appendStatus adds to the builder and returns the value to broadcast; -1 means
            // nothing is sent.
            int value = LocationUtils.appendStatus(builder, status);
            if (value == -1) {
                return;
            }
            if (TextUtils.isEmpty(builder)) {
                return;
            }

            // Delivered only if LocationStatusBroadcaster.init has been called.
            LocationStatusBroadcaster.getInstance().sendStatus(builder.toString(), value);
        }
    };
    // 最近一次定位结果
    public volatile DIDILocation lastLocation = null;
    private TencentLocationManager tencentLocationManager;

    /**
     * Safe to call again: the earlier GMS client and Tencent registration are removed before new
     * ones are made.
     */
    public void start() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, gmsListener);
            }
            googleApiClient.disconnect();
        }
        if (tencentLocationManager != null) {
            tencentLocationManager.removeUpdates(tencentListener);
        }
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        //noinspection MissingPermission
                        try {
                            // Updates are requested here because the fused API needs a connected
                            // client; callbacks run on the TaskScheduler looper, and any failure
                            // is only logged, without a retry.
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(1000L), gmsListener, TaskScheduler.getInstance().getLooper());
                        } catch (SecurityException e) {
                            Logger.log("gms location", "request location exception: " + e.getMessage());
                            e.printStackTrace();
                        } catch (Exception e) {
                            Logger.log("gms location", "request location exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // Suspension or failure leaves no GMS updates; getLocation falls back to
                    // Tencent or the fallback locator once gmsLocation is over 20 s old.
                    @Override
                    public void onConnectionSuspended(int code) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous; the update request happens later in onConnected.
        googleApiClient.connect();


        // Where Tencent's SDK cannot start (as v1's TencentSource finds) there is no Tencent fix.
        try {
        // 创建定位请求
        TencentLocationRequest request = TencentLocationRequest.create().
                // 设置定位周期(位置监听器回调周期)为1s
                setInterval(1000L)
                // 设置定位请求级别
                .setRequestLevel(0);
        // 创建定位管理实例
        tencentLocationManager = TencentLocationManager.getInstance(context);
        // 设置坐标系为WGS-84
        tencentLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_WGS84);
        // Tencent callbacks share the GMS looper, and the WGS-84 coordinate type is set before the
        // request.
        tencentLocationManager.requestLocationUpdates(request, tencentListener, TaskScheduler.getInstance().getLooper());
        } catch (Throwable t) {
            Logger.log("gms location", "tencent location unavailable, " + t.getMessage());
            // A null manager keeps later start() and stop() calls from calling removeUpdates on
            // it.
            tencentLocationManager = null;
        }


        // The previous locator, if any, is stopped before it is replaced.
        FallbackLocator prev = fallbackLocator;
        if (prev != null) {
            prev.stop();
        }
        fallbackLocator = new FallbackLocator(context);
        fallbackLocator.start();
    }

    public void stop() {

        if (googleApiClient != null) {
            // Updates were requested only once connected; the API refuses a client not connected.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, gmsListener);
            }
            googleApiClient.disconnect();
            // Nulled so the next start() does not touch the disconnected client.
            googleApiClient = null;
        }
        if (tencentLocationManager != null) {
            tencentLocationManager.removeUpdates(tencentListener);
        }

        if (fallbackLocator != null) {
            fallbackLocator.stop();
        }
        // Cached fixes are cleared so a restarted session begins with no data, and lastLocation
        // null lets the GMS listener push a first fix again.
        tencentLocationTime = 0;
        gmsLocation = null;
        tencentLocation = null;
        fallbackLocator = null;
        lastLocation = null;
        listener = null;
    }

    /**
     * The interval is capped at the low-frequency mode value: start() passes 1000, which stays
     * 1000 unless that cap is lower; the fastest rate is fixed at 1000 ms.
     */
    protected LocationRequest createLocationRequest(long interval) {
        LocationRequest mLocationRequest = new LocationRequest();
        long maxInterval = DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY.getValue();
        if (interval >= maxInterval) {
            interval = maxInterval;
        }
        // 间隔不超过低频模式的间隔
        mLocationRequest.setInterval(interval);
        mLocationRequest.setFastestInterval(1000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Order: fresh GMS fix, then fresh Tencent fix, then the fallback locator; returns null when
     * none yields a fix.
     */
    public DIDILocation getLocation() {
        // Shadows the field; only a non-null result overwrites the cached lastLocation, so a miss
        // keeps the previous one.
        DIDILocation lastLocation = null;
        if (isFresh(gmsLocation)) {

            // In the foreground mock fixes are accepted; in the background they are rejected and
            // null is returned even though the fix is fresh.
            if (BizStateListener.isForeground || (!LocationUtils.isMock(gmsLocation.location) && !LocationUtils.isMockSettingEnabled(context))) {
                if (gmsLocation.location.getAccuracy() <= 30.0F) {
                    lastLocation = DIDILocation.loadFromGps(gmsLocation, false, 0);
                } else {
                    lastLocation = DIDILocation.loadFromGps(gmsLocation, true, 0);
                }
            }

        } else {
            if (LocationUtils.isTencentFresh(tencentLocation, tencentLocationTime)) {
                String provider = tencentLocation.getProvider();
                // A Tencent "gps" fix is used directly; other providers defer to the fallback
                // locator, with Tencent only as backup, and give null when no locator exists.
                if ("gps".equals(provider)) {
                    lastLocation = DIDILocation.loadFromTencentLoc(tencentLocation);
                } else {
                    if (fallbackLocator != null) {
                        lastLocation = fallbackLocator.locate(null);
                        if (lastLocation == null) {
                            lastLocation = DIDILocation.loadFromTencentLoc(tencentLocation);
                        }
                    }
                }
            } else {
                if (fallbackLocator != null) {
                    lastLocation = fallbackLocator.locate(null);
                }
            }
        }
        if (lastLocation != null) {
            this.lastLocation = lastLocation;
        }

        return lastLocation;
    }


    /**
     * Fresh means received at most 20000 ms ago: a fix received at t is fresh at t+20000 and stale
     * at t+20001, measured by the wall clock.
     */
    private boolean isFresh(LocationFix locationFix) {

        if (locationFix == null) {
            return false;
        }
        return System.currentTimeMillis() - locationFix.receivedTime <= 20000L;
    }

}
