package com.bralavan.chengxin.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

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

        LocateManager.getInstance().lastLocation = null;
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
        // the fix is kept for the next start
        CachedPosition cached = DriverPositionStore.getInstance().loadPosition();
        assertNotNull(cached);
        assertEquals(39.9101, cached.latitude, 0.001);
    }
}
