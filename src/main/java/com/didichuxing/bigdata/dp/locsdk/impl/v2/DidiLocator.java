/*
 * Adapts a shared LocationSource to the LocationListener2 contract. reset() gets the source,
 * installs a callback and starts it. Each location the source pushes is re-posted onto the
 * callback scheduler and handed to whichever LocationCallback2 is set at that moment. flush()
 * stops and drops the source, so onPoint() is meant to be called between reset() and flush().
 * onPoint() reads the source's current location on demand and, when there is none, builds an error
 * whose code depends on permission, settings and network state.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocSettings;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtil;

public class DidiLocator implements LocationListener2 {

    private Context context;
    private LocationSource provider;

    public LocationCallback2 listener;

    public DidiLocator(Context context) {
        // Keeps the application context rather than the one passed in, so a shorter-lived context
        // is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void reset() {
        provider = LocationSource.getInstance(context);
        provider.listener = new LocationCallback() {
            @Override
            public void onLocation(final DIDILocation location) {
                // Because of this hop, listener is read when the task runs, not when the source
                // fires. A callback replaced or cleared in between is the one, or none, that
                // receives the location.
                TaskScheduler.getCallbackScheduler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocation(location, 0l);
                        }
                    }
                });

            }
        };
        provider.start();
    }

    @Override
    public void flush() {
        if (provider != null) {
            provider.stop();
            provider = null;
        }
    }

    @Override
    public void setTimestamp(long time) {
    }

    @Override
    public void onPoint(@NonNull LocationPoint callback) {
        DIDILocation location = provider.getLocation();
        if (location != null) {
            callback.onLocationUpdate(location);
        } else {
            // fillError decides the code from device state, not from anything the source reported.
            LocResult locResult = new LocResult();
            locResult = fillError(locResult);

            callback.onLocationError(locResult.errorCode, locResult);
        }
    }

    @Override
    public void setCallback(LocationCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public void appendTo(StringBuilder sb) {
    }

    /**
     * Permission missing or location disabled gives 101 and wins over every other case. Otherwise
     * no network gives 301, then a nonzero code already on locResult is kept with its message, and
     * otherwise 1000 applies. Example: permission granted, location on, network down yields 301. A
     * null input returns null.
     */
    private LocResult fillError(LocResult locResult) {
        if (locResult == null) {
            return null;
        }
        int errorCode = 1000;
        String error = "其他原因引起的定位失败。";

        if (!LocationUtils.hasLocationPermission(context) || !LocSettings.getInstance(context).isLocationEnabled()) {
            errorCode = 101;
            error = "无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。";
        } else {
            if (!NetUtil.isNetworkConnected(context)) {
                errorCode = 301;
                error = "网络连接错误，请检查网络。";
            } else if (locResult.errorCode != 0) {
                errorCode = locResult.errorCode;
                error = locResult.errorMessage;
            }
        }

        locResult.errorCode = errorCode;
        locResult.errorMessage = error;
        return locResult;
    }
}
