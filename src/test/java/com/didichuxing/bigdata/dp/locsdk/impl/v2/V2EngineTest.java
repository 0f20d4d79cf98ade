/*
 * Checks that, once Play services report as available, the app's location start fills the last
 * location of both LocateManager and LocationSource from the device's last known network fix. The
 * test starts the app host and switches the location device on. It plants a fresh network fix in
 * the shadowed LocationManager and calls the app's startLocation once. The assertions run right
 * after that call, so both singletons must already hold the fix when startLocation returns.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.location.LocateManager;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device with Google Play services the app's location start is answered by the v2 locator
 * (LocationSource: the fused fix, else Tencent's, else the fallback locator's device fix).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = V2EngineTest.PlayServicesDevice.class)
public class V2EngineTest {

    /** The device has Google Play services (the fused provider still never connects here). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesDevice {
        /**
         * Robolectric uses this method in place of the real availability check in every test of
         * this class, so the locating code always sees SUCCESS.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void theAppsStartIsAnsweredByTheV2Locator() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(22.5431);
        last.setLongitude(114.0579);
        last.setAccuracy(40);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix's age
        // is close to zero by either clock.
        last.setTime(System.currentTimeMillis());
        last.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);

        // what SplashActivity does once the location permission is granted
        com.bralavan.chengxin.location.LocationManager.getInstance().startLocation();

        // The tolerance is 0.01 degrees. Both singletons must carry the planted latitude 22.5431.
        assertEquals(22.5431, LocateManager.getInstance().lastLocation.latitude, 0.01);
        assertEquals(22.5431, LocationSource.getInstance(app).lastLocation.getLatitude(), 0.01);
        // The source tag "nlp" is what LocationSource reports for this planted network fix.
        assertEquals("nlp", LocationSource.getInstance(app).lastLocation.getSource());
        // the provider keeps at most one fix in 300 ms: let the window pass for the next start
        Thread.sleep(300);
    }
}
