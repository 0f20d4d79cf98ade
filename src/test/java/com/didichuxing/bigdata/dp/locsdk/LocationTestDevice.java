/*
 * Helper shared by the location tests. switchOn first calls release, which reaches the SDK's
 * private static singletons by reflection, drops every listener an earlier test registered, points
 * DIDILocationManager at the new application, stops the three TaskScheduler loopers and clears the
 * LocSettings and LocationSource instances so they are rebuilt on next use. It then grants fine
 * location and enables location and the GPS provider on Robolectric's LocationManager. fix builds
 * a GPS Location stamped now and pushes it through that manager, so switchOn must run first in
 * each test.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationSource;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The device side of the location tests: a granted permission, GPS switched on, and fixes fed
 * through Robolectric's LocationManager. The SDK's singletons keep the context they were first
 * given, so each test starts them afresh for its own application.
 */
public final class LocationTestDevice {
    private LocationTestDevice() {
    }

    public static LocationManager switchOn(Application app) throws Exception {
        release(app);
        // app code reaches the SDK through a context held since the first test's start
        DIDILocationManager.getInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    public static void fix(LocationManager lm, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // 5 m accuracy, with the wall-clock time and the elapsed-realtime stamp both taken at the
        // moment of the call.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Stops what earlier tests left running and points the SDK at this test's application.
     */
    @SuppressWarnings("unchecked")
    private static void release(Application app) throws Exception {
        Field instance = DIDILocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DIDILocationManager manager = (DIDILocationManager) instance.get(null);
        if (manager != null) {
            Field callbacks = DIDILocationManager.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            // The keys are copied into a list before the loop, so removing listeners cannot
            // disturb the iteration over the callbacks map.
            for (LocationListener2 listener : new ArrayList<>(((Map<LocationListener2, ?>) callbacks.get(manager)).keySet())) {
                manager.removeLocationUpdates(listener);
            }
            Field context = DIDILocationManager.class.getDeclaredField("context");
            context.setAccessible(true);
            // The manager object survives across tests, so its context is replaced with this
            // test's application instead of the one it was built with.
            context.set(manager, app);
        }
        // Robolectric quits the loopers an earlier test started; the SDK threads start again on use
        TaskScheduler.getInstance().stop();
        TaskScheduler.getWorkScheduler().stop();
        TaskScheduler.getCallbackScheduler().stop();
        Field settings = LocSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        // Nulling the static fields makes the next getInstance build new objects bound to the
        // current application.
        settings.set(null, null);
        Field source = LocationSource.class.getDeclaredField("instance");
        source.setAccessible(true);
        source.set(null, null);
    }
}
