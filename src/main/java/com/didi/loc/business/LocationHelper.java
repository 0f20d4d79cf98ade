/*
 * Keeps one process-wide subscription to DIDILocationManager and passes its callbacks on to every
 * entry in listeners. A 10-second watchdog posted on a main-looper handler is armed at
 * construction and re-armed on each location fix. When the watchdog fires, it reports the last
 * stored error code, or 1000 when that code is 0, through onStatus.
 */
package com.didi.loc.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.loc.business.locatepoi.LocatePoiHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private static LocationHelper instance;
    private static volatile boolean enabled = true;

    /**
     * Creation is lazy and synchronized; only the first caller's context is used, and contexts
     * passed later are ignored.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private Context appContext;
    private final String tag = "LocationHelper";

    public Handler handler;

    public LocResult locInfo;

    public interface LocationListener2 {
        void onStatus(int status, LocResult loc);

        void onLocationChanged(DIDILocation loc);

        void onError(String tag, int status, String message);
    }

    public List<LocationListener2> listeners = new ArrayList<>();
    public List<Object> pending = new ArrayList<>();
    private final LocatePoiHelper poiHelper;

    private LocationHelper(Context context) {
        // The singleton keeps the application context, not the caller's context.
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        locInfo = new LocResult();
        poiHelper = new LocatePoiHelper(appContext);
        DIDILocationManager.getInstance(appContext).requestLocationUpdates(locator, tag);
        handler.postDelayed(timeoutTask, 10 * 1000);
    }

    public DIDILocation getLocation() {
        return DIDILocationManager.getInstance(appContext).getLastKnownLocation();
    }

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Example: if onLocationError stored errorCode 0, listeners get 1000; any nonzero code
            // is passed through unchanged.
            int status = locInfo.errorCode == 0 ? 1000 : locInfo.errorCode;
            for (LocationListener2 next : listeners) {
                next.onStatus(status, locInfo);
            }
        }
    };
    private com.didichuxing.bigdata.dp.locsdk.LocationListener2 locator = new com.didichuxing.bigdata.dp.locsdk.LocationListener2() {
        @Override
        public void onLocationError(int status, LocResult loc) {
            // The error is only stored here; listeners hear about it when timeoutTask next fires.
            locInfo = loc;
        }

        @Override
        public void onLocationChanged(DIDILocation loc) {
            // Cancelling and then re-posting means the status report comes only after 10 s pass
            // with no new fix.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10 * 1000);
            for (LocationListener2 next : listeners) {
                next.onLocationChanged(loc);
            }
        }

        @Override
        public void onStatusUpdate(String tag, int status, String message) {
            // Status updates reach listeners through onError, with tag, status and message
            // unchanged.
            for (LocationListener2 next : listeners) {
                next.onError(tag, status, message);
            }
        }
    };

}
