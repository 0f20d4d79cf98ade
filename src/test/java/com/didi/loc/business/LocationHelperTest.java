/*
 * Drives LocationHelper with a simulated location device. A fix posted through LocationTestDevice
 * must reach a registered LocationListener2 and become the helper's current location. After ten
 * seconds of main-looper time without another fix, the listener must get a status callback. The
 * status is kept in an AtomicInteger that starts at -1, so -1 means no onStatus call has happened
 * yet.
 */
package com.didi.loc.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void eachFixFansOutAndTenSilentSecondsReportStatus() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        final CountDownLatch fixes = new CountDownLatch(1);
        // -1 is a sentinel no real status code is expected to match; it is compared against below.
        final AtomicInteger status = new AtomicInteger(-1);
        LocationHelper helper = LocationHelper.getInstance(app);
        // The listener list is reached directly, so the listener is added without any registration
        // call.
        helper.listeners.add(new LocationHelper.LocationListener2() {
            @Override
            public void onStatus(int code, LocResult loc) {
                status.set(code);
            }

            @Override
            public void onLocationChanged(DIDILocation loc) {
                fixes.countDown();
            }

            @Override
            public void onError(String tag, int code, String message) {
            }
        });

        LocationTestDevice.fix(lm, 31.2304, 121.4737);
        // The latch waits at most five seconds for onLocationChanged; await returns false on
        // timeout and fails the test.
        assertTrue(fixes.await(5, TimeUnit.SECONDS));
        // The tolerance of 0.01 degrees only needs the cached location to be the posted fix.
        assertEquals(31.2304, helper.getLocation().getLatitude(), 0.01);

        // Nine seconds of idle time must not yet produce a status, and one more second (ten in
        // total) must, which pins the timeout to between nine and ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(-1, status.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // no error was reported, so the status falls back to 1000
        assertEquals(1000, status.get());
    }
}
