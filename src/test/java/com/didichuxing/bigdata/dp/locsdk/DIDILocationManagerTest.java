package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DIDILocationManagerTest {

    @Test
    public void gpsFixInChinaReachesListenerShiftedToGcj02() throws Exception {
        Application app = AppHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final CountDownLatch got = new CountDownLatch(1);
        final AtomicReference<DIDILocation> received = new AtomicReference<>();
        LocationListener2 listener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                received.set(location);
                got.countDown();
            }

            @Override
            public void onLocationError(int errorCode, LocResult result) {
            }

            @Override
            public void onStatusUpdate(String provider, int status, String description) {
            }
        };
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        manager.requestLocationUpdates(listener, "test");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(1);
        shadowOf(lm).simulateLocation(fix);

        assertTrue(got.await(5, TimeUnit.SECONDS));
        DIDILocation location = received.get();
        assertEquals(DIDILocation.COORDINATE_GCJ02, location.getCoordinateType());
        assertEquals(39.9101, location.getLatitude(), 0.001);
        assertEquals(116.4037, location.getLongitude(), 0.001);
        assertNotNull(manager.getLastKnownLocation());
        manager.removeLocationUpdates(listener);
    }
}
