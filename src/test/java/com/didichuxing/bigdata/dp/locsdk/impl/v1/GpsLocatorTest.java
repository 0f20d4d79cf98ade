/*
 * Exercises the v1 GpsLocator singleton against Robolectric's LocationManager. Each test turns the
 * device on, calls init with HIGH_ACCURATE, feeds a fix and idles the main looper so the listener
 * delivery runs, then reads locationCallback, isGpsLocationValid, getLastKnownLocation or
 * lastLocationResult. Because the locator is one shared instance and
 * MockGpsFlags.allowMockLocation is static, tearDown destroys it, clears the callback and turns
 * the flag off so no test sees another's state.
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
import android.os.SystemClock;
import android.provider.Settings;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The v1 engine's GPS source over Android's LocationManager (Robolectric's device): fixes reach
 * its callback and are kept while fresh; mock fixes are dropped unless allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLocatorTest {

    /**
     * getInstance returns the same object in every test, so state set here must be undone in
     * tearDown.
     */
    private final GpsLocator locator = GpsLocator.getInstance();

    @After
    public void tearDown() {
        locator.destroy();
        locator.locationCallback = null;
        MockGpsFlags.allowMockLocation = false;
    }

    @Test
    public void gpsFixReachesTheEngineAndStaysValid() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        // the developer option for mock locations is off
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        List<Location> received = new ArrayList<>();
        locator.init(app, Config.LocateMode.HIGH_ACCURATE);
        // Set after init, so only fixes that arrive from here on are collected.
        locator.locationCallback = received::add;

        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one fix is delivered, with its coordinates unchanged to within 1e-6.
        assertEquals(1, received.size());
        assertEquals(39.9087, received.get(0).getLatitude(), 1e-6);
        assertTrue(locator.isGpsLocationValid());
        assertEquals(116.3975, locator.getLastKnownLocation().location.getLongitude(), 1e-6);

        // switching GPS off forgets the fix
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The provider change reaches the locator through the main looper, so it has to be idled
        // before validity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locator.isGpsLocationValid());
    }

    @Test
    public void fixStaysValidOnADeviceWithoutTheMockLocationSetting() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        // no ALLOW_MOCK_LOCATION entry is written: the setting is absent on this device
        locator.init(app, Config.LocateMode.HIGH_ACCURATE);

        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        shadowOf(Looper.getMainLooper()).idle();

        // With no setting present the fix is still accepted and kept.
        assertTrue(locator.isGpsLocationValid());
    }

    @Test
    public void mockFixIsDroppedUnlessAllowed() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        List<Location> received = new ArrayList<>();
        locator.init(app, Config.LocateMode.HIGH_ACCURATE);
        locator.locationCallback = received::add;

        shadowOf(lm).simulateLocation(mockFix());
        shadowOf(Looper.getMainLooper()).idle();
        // A mock fix with the flag off reaches neither the callback nor lastLocationResult.
        assertTrue(received.isEmpty());
        assertNull(locator.lastLocationResult);

        MockGpsFlags.allowMockLocation = true;
        // The clock moves 2 s on before the second mock fix so it is not stamped at the same
        // instant as the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(mockFix());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second fix counts: the dropped one was never added.
        assertEquals(1, received.size());
    }

    private static Location mockFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setMock(true);
        return fix;
    }
}
