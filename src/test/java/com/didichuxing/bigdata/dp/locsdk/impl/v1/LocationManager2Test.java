/*
 * Builds a LocationManager2 on a device from LocationTestDevice and sends it requests wrapped as
 * LocationCallbackItem, reading answers from the two references the shared listener fills.
 * startEngine creates and starts the engine and returns the device's LocationManager so a test can
 * inject a fix first. tearDown stops the engine, so every test must call startEngine.
 * LocationFilter is checked directly on DIDILocation values built from android Location objects.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The global v1 engine without Google Play services (as on this device): a request is answered by
 * the fallback locator's fresh GPS fix, else by the error that tells why; nothing is answered
 * once the engine is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {

    private LocationManager2 engine;
    /**
     * Filled by the listener below; JUnit makes a new instance per test, so both start empty each
     * time.
     */
    private final AtomicReference<DIDILocation> located = new AtomicReference<>();
    private final AtomicReference<LocResult> failed = new AtomicReference<>();

    private final LocationListener2 listener = new LocationListener2() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            located.set(location);
        }

        @Override
        public void onLocationError(int errorCode, LocResult result) {
            failed.set(result);
        }

        @Override
        public void onStatusUpdate(String provider, int status, String description) {
        }
    };

    @After
    public void tearDown() {
        engine.stop();
    }

    private LocationManager startEngine() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        engine = new LocationManager2(app);
        engine.start();
        return lm;
    }

    private LocationCallbacks.LocationCallbackItem request() {
        return new LocationCallbacks.LocationCallbackItem(
                new LocationRequest2(listener, new DIDILocationUpdateOption()));
    }

    @Test
    public void requestIsAnsweredWithTheFallbackGpsFix() throws Exception {
        LocationManager lm = startEngine();
        LocationTestDevice.fix(lm, 22.5431, 114.0579);
        // Idling delivers the injected fix before the request is made.
        shadowOf(Looper.getMainLooper()).idle();

        // The assertions follow with no wait, so the answer is expected during setCallback.
        engine.setCallback(request());

        assertNull(failed.get());
        assertEquals("gps", located.get().getProvider());
        assertEquals(22.5431, located.get().getLatitude(), 0.01);
        // A missing key reads as -1, so 0 shows the flags were written and are all clear.
        assertEquals(0L, located.get().getExtra()
                .getLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STRATEGY_FLAGS", -1));
    }

    @Test
    public void noFixIsAnErrorAndAStoppedEngineAnswersNothing() throws Exception {
        startEngine();

        engine.setCallback(request());
        assertNull(located.get());
        // With no fix injected, the request fails with error code 1000.
        assertEquals(1000, failed.get().errorCode);

        // Reset so that any answer from the stopped engine would show.
        failed.set(null);
        engine.stop();
        engine.requestLocationWithDelay(request(), 0);
        assertNull(failed.get());
        assertNull(located.get());
    }

    @Test
    public void theEnabledFilterPassesARealFixAndBlocksAMissingOrEmptyOne() throws Exception {
        startEngine();
        LocationFilter filter = new LocationFilter(RuntimeEnvironment.getApplication(), true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);

        assertFalse(filter.isLocationBlocked(DIDILocation.loadFromSystemLoc(fix, ETraceSource.gps, 0), null));
        assertTrue(filter.isLocationBlocked(null, null));
        // A Location with no coordinates set has latitude and longitude 0, and the filter must
        // block it just as it blocks null.
        assertTrue(filter.isLocationBlocked(DIDILocation.loadFromSystemLoc(
                new Location(LocationManager.GPS_PROVIDER), ETraceSource.gps, 1), null));
    }
}
