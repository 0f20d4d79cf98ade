/*
 * Builds a DidiLocator on Robolectric, where neither Google's fused provider nor Tencent's native
 * part is present, and asks it twice through the same LocationPoint. The first ask finds a GPS
 * last-known fix set directly on the shadow LocationManager and answers with it; the second, with
 * that fix removed and location off, answers error 101. reset comes before the asks, and flush
 * runs in finally so the locator is flushed even when an assertion fails.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The v2 locator over LocationSource where Google's fused provider and Tencent's native part are
 * absent: the fallback locator answers with the device's fresh fix; without one the error tells
 * why (101 with location switched off).
 */
@RunWith(RobolectricTestRunner.class)
public class DidiLocatorTest {

    private final AtomicReference<DIDILocation> located = new AtomicReference<>();
    private final AtomicReference<LocResult> failed = new AtomicReference<>();

    private final LocationPoint point = new LocationPoint() {
        @Override
        public void onLocationUpdate(DIDILocation location) {
            located.set(location);
        }

        @Override
        public void onLocationError(int errorCode, LocResult result) {
            failed.set(result);
        }
    };

    @Test
    public void withoutFusedLocationTheFallbackAnswersElseTheErrorTellsWhy() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // setLastKnownLocation, not simulateLocation: no fix is delivered, so the answer can only
        // come from the provider's last known fix read when asked.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        DidiLocator locator = new DidiLocator(app);
        locator.reset();
        try {
            locator.onPoint(point);
            assertNull(failed.get());
            // The 0.01 tolerance leaves room for any coordinate conversion of this point.
            assertEquals(31.2304, located.get().getLatitude(), 0.01);

            // Both the record and the device's fix are cleared before location goes off, so the
            // second answer cannot reuse the first.
            located.set(null);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            shadowOf(lm).setLocationEnabled(false);
            locator.onPoint(point);
            assertNull(located.get());
            assertEquals(101, failed.get().errorCode);
        } finally {
            locator.flush();
        }
    }
}
