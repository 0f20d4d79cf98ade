/*
 * Checks that a device location fix reaches every reader in the app. The readers are
 * LocateManager's lastLocation, LocationDispatcher's last location used by the gateway's common
 * parameters, LocationManager's getters and the position saved in DriverPositionStore. Each test
 * clears lastLocation first and then polls it, because fixes arrive on other threads.
 */
package com.bralavan.chengxin.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.SystemClock;

import com.bralavan.chengxin.AppHost;
import com.didi.map.outer.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {

    @Test
    public void startedLocationFixReachesTheAppsReaders() throws Exception {
        Application app = AppHost.start();
        android.location.LocationManager lm = LocationTestDevice.switchOn(app);
        // what SplashActivity does once the location permission is granted
        LocationManager.getInstance().startLocation();

        // Clearing lastLocation before the fix makes the poll below wait for this fix, not one
        // left by an earlier test; 50 rounds of 100 ms allow up to 5 seconds.
        LocateManager.getInstance().lastLocation = null;
        // The readers below expect 39.9101 and 116.4037, more than the 0.001 tolerance away from
        // this fix's 39.9087 and 116.3975, so they must see a shifted position rather than the raw
        // one.
        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        for (int i = 0; i < 50 && LocateManager.getInstance().lastLocation == null; i++) {
            Thread.sleep(100);
        }

        // the gateway's common parameters read the dispatcher's last fix
        assertEquals(39.9101, LocationDispatcher.getLastLocation().getLatitude(), 0.001);
        // web pages and screens read the app's location manager
        assertEquals(116.4037, LocationManager.getInstance().getLongitude(), 0.001);
        LatLng latLng = LocationManager.getInstance().getLastLatLng();
        assertEquals(39.9101, latLng.latitude, 0.001);
        // the fix is kept for the next start (the store commits on its own thread)
        CachedPosition cached = DriverPositionStore.getInstance().loadPosition();
        for (int i = 0; i < 50 && cached == null; i++) {
            Thread.sleep(100);
            cached = DriverPositionStore.getInstance().loadPosition();
        }
        assertNotNull(cached);
        assertEquals(39.9101, cached.latitude, 0.001);
    }

    @Test
    public void theDevicesLastFixAnswersTheStartAtOnce() throws Exception {
        Application app = AppHost.start();
        android.location.LocationManager lm = LocationTestDevice.switchOn(app);
        Location last = new Location(android.location.LocationManager.GPS_PROVIDER);
        last.setLatitude(31.2304);
        last.setLongitude(121.4737);
        last.setAccuracy(5);
        last.setTime(System.currentTimeMillis());
        last.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix is dated now on both the wall clock and the elapsed-realtime clock, and is in
        // place before startLocation runs.
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, last);

        // the v1 engine answers the new request with the device's fix, before any update comes
        LocateManager.getInstance().lastLocation = null;
        LocationManager.getInstance().startLocation();
        for (int i = 0; i < 50 && LocateManager.getInstance().lastLocation == null; i++) {
            Thread.sleep(100);
        }
        // The tolerance here is 0.01, wide enough to cover a shift like the first test's, which
        // was 0.0014 in latitude.
        assertEquals(31.2304, LocateManager.getInstance().lastLocation.latitude, 0.01);
        // it is the SDK's last fix, which the gateway's common parameters send
        assertEquals(31.2304, LocationDispatcher.getLastLocation().getLatitude(), 0.01);
        // the provider keeps at most one fix in 300 ms: let the window pass for the next start
        Thread.sleep(300);
    }
}
