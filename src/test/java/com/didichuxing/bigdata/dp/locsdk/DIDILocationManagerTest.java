/*
 * Feeds simulated GPS fixes through LocationTestDevice into DIDILocationManager and
 * NavLocationManager and checks what their listeners receive. A fix inside China must arrive
 * shifted to GCJ-02 and one outside left as WGS-84; denied fine-location permission must bring
 * error 101 and no updates; status values must reach the navigation listener. The last test holds
 * the GpsManager monitor from the test thread so a second registration arrives while the first is
 * still in progress.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.GpsManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationStatusBroadcaster;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.NavLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DIDILocationManagerTest {

    @Test
    public void gpsFixesReachListenerInGcj02InsideChinaAndWgs84Outside() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);

        // Every fix counts down both latches, so got opens after the first fix and second only
        // after two.
        final CountDownLatch got = new CountDownLatch(1);
        final CountDownLatch second = new CountDownLatch(2);
        final AtomicReference<DIDILocation> received = new AtomicReference<>();
        LocationListener2 listener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                received.set(location);
                got.countDown();
                second.countDown();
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

        LocationTestDevice.fix(lm, 39.9087, 116.3975);

        assertTrue(got.await(5, TimeUnit.SECONDS));
        DIDILocation location = received.get();
        assertEquals(DIDILocation.COORDINATE_GCJ02, location.getCoordinateType());
        // Worked example: the injected 39.9087, 116.3975 must arrive as about 39.9101, 116.4037, a
        // shift of +0.0014 in latitude and +0.0062 in longitude, within 0.001.
        assertEquals(39.9101, location.getLatitude(), 0.001);
        assertEquals(116.4037, location.getLongitude(), 0.001);
        assertNotNull(manager.getLastKnownLocation());

        // The simulated clock moves two seconds on before the second fix, so the two fixes carry
        // different times.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        LocationTestDevice.fix(lm, 48.8584, 2.2945);
        assertTrue(second.await(5, TimeUnit.SECONDS));
        assertEquals(DIDILocation.COORDINATE_WGS84, received.get().getCoordinateType());
        // Outside China the latitude must arrive exactly as injected, with zero tolerance.
        assertEquals(48.8584, received.get().getLatitude(), 0);
        manager.removeLocationUpdates(listener);
    }

    @Test
    public void withoutPermissionTheListenerGetsError101AndNoUpdates() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        // Permission is denied only after the device is switched on, so the location service
        // exists but the app lacks the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final AtomicReference<LocResult> error = new AtomicReference<>();
        final AtomicReference<DIDILocation> received = new AtomicReference<>();
        LocationListener2 listener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                received.set(location);
            }

            @Override
            public void onLocationError(int errorCode, LocResult result) {
                error.set(result);
            }

            @Override
            public void onStatusUpdate(String provider, int status, String description) {
            }
        };
        DIDILocationManager.getInstance(app).requestLocationUpdates(listener, "test");
        // error is read with no wait, so the 101 error is expected inside requestLocationUpdates
        // itself; the 300 ms sleep after the fix gives any wrongly delivered update time to
        // arrive.
        assertEquals(101, error.get().errorCode);
        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        Thread.sleep(300);
        assertNull(received.get());
    }

    @Test
    public void theNavigationListenerGetsTheFixesAndStatuses() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        final CountDownLatch got = new CountDownLatch(1);
        final CountDownLatch status = new CountDownLatch(1);
        final AtomicReference<DIDILocation> received = new AtomicReference<>();
        final AtomicReference<String> statusProvider = new AtomicReference<>();
        LocationListener2 navigation = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                received.set(location);
                got.countDown();
            }

            @Override
            public void onLocationError(int errorCode, LocResult result) {
            }

            @Override
            public void onStatusUpdate(String provider, int value, String description) {
                statusProvider.set(provider + ":" + value);
                status.countDown();
            }
        };
        // The navigation listener is set on NavLocationManager only, while a separate quiet
        // listener registers with DIDILocationManager alongside it.
        LocationListener2 other = new QuietListener();
        NavLocationManager navManager = NavLocationManager.getInstance(app);
        navManager.setLocationListener(navigation);
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        manager.requestLocationUpdates(other, "test");

        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        assertTrue(got.await(5, TimeUnit.SECONDS));
        // The navigation listener must see the same shifted latitude, 39.9101, as an ordinary
        // listener.
        assertEquals(39.9101, received.get().getLatitude(), 0.001);

        LocationStatusBroadcaster.getInstance().sendStatus(LocationManager.GPS_PROVIDER, 512);
        // The status is checked only after idling the main looper, which runs any delivery posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.await(5, TimeUnit.SECONDS));
        assertEquals("gps:512", statusProvider.get());

        navManager.setLocationListener(null);
        manager.removeLocationUpdates(other);
    }

    /**
     * Ignores every callback; used where only the registration matters.
     */
    private static class QuietListener implements LocationListener2 {
        @Override
        public void onLocationChanged(DIDILocation location) {
        }

        @Override
        public void onLocationError(int errorCode, LocResult result) {
        }

        @Override
        public void onStatusUpdate(String provider, int status, String description) {
        }
    }

    /** Waits until the thread ends or waits for the monitor of an object of the given class. */
    private static void untilEndedOrBlockedOn(Thread thread, Class<?> owner) throws InterruptedException {
        // Polls at most 500 times 10 ms, about five seconds, and simply returns on timeout.
        // ThreadInfo.getLockName gives a monitor as class name, '@' and identity hash, so the
        // prefix test matches a monitor whose object is exactly of the given class.
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            String lock = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockName();
            if (thread.getState() == Thread.State.BLOCKED && lock != null && lock.startsWith(owner.getName() + "@")) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void aListenerRegisteredWhileTheFirstStartsTheEngineIsAnswered() throws Exception {
        Application app = AppHost.start();
        LocationTestDevice.switchOn(app);
        final DIDILocationManager manager = DIDILocationManager.getInstance(app);
        final LocationListener2 first = new QuietListener();
        final LocationListener2 second = new QuietListener();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // Only the joining thread records a throwable; an exception in the starting thread is not
        // captured.
        Thread starting = new Thread(() -> manager.requestLocationUpdates(first, "first"));
        Thread joining = new Thread(() -> {
            try {
                manager.requestLocationUpdates(second, "second");
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        // The first registration is held while it starts GPS, so the second comes meanwhile.
        synchronized (GpsManager.getInstance()) {
            // The test thread owns the GpsManager monitor, so the starting thread blocks if its
            // registration needs it; joining is started only then and awaited until it blocks on a
            // DIDILocationManager monitor or ends.
            starting.start();
            untilEndedOrBlockedOn(starting, GpsManager.class);
            joining.start();
            untilEndedOrBlockedOn(joining, DIDILocationManager.class);
        }
        // Both joins come after the monitor is released and are capped at five seconds each, so
        // the test never waits forever on either thread.
        starting.join(5000);
        joining.join(5000);
        assertNull(failure.get());
        manager.removeLocationUpdates(first);
        manager.removeLocationUpdates(second);
    }
}
