/*
 * Checks the weak-GPS statistics in two ways. The first test runs location updates through
 * DIDILocationManager, waits until the statistics have registered on TaskScheduler's thread, then
 * feeds one device fix. It polls until LastLocationCache holds that fix. The second test calls
 * addUnavailableSpan directly to pin down when an unavailable span is recorded and with which
 * type.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.LocationManager;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GpsWeakStatTest {

    @Test
    public void theStatisticsSeeEachFixWhileLocationRuns() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        LocationListener2 listener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
            }

            @Override
            public void onLocationError(int errorCode, LocResult result) {
            }

            @Override
            public void onStatusUpdate(String provider, int status, String description) {
            }
        };
        // A listener that ignores every callback is enough to switch location updates on.
        DIDILocationManager.getInstance(app).requestLocationUpdates(listener, "test");
        // the statistics register on their own thread
        final CountDownLatch started = new CountDownLatch(1);
        // This relies on TaskScheduler running posted tasks in order. Once the latch task has run,
        // the registration queued before it has run too.
        TaskScheduler.getInstance().post(started::countDown);
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // The cache is cleared first, so the loop below can only be ended by the fix fed next.
        LastLocationCache.getInstance().location = null;
        LocationTestDevice.fix(lm, 22.5431, 114.0579);
        // The loop polls every 100 ms for at most 50 rounds, that is about 5 s.
        for (int i = 0; i < 50 && LastLocationCache.getInstance().location == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(22.5431, LastLocationCache.getInstance().location.getLatitude(), 0.01);
        // Updates are stopped so they do not keep running into later tests.
        DIDILocationManager.getInstance(app).removeLocationUpdates(listener);
    }

    @Test
    public void spansAreRecordedOnlyForLongGapsThatMoved() {
        // A fresh instance starts with an empty locSpans list.
        GpsWeakStat stat = new GpsWeakStat();
        long now = System.currentTimeMillis();

        // no fix yet: a first fix after more than 3 s is a type-1 span, a quick one is not
        stat.addUnavailableSpan("t", now - 5000, 0, 0, stat.locSpans);
        stat.addUnavailableSpan("t", now - 1000, 0, 0, stat.locSpans);
        assertEquals(1, stat.locSpans.size());
        assertEquals(1, stat.locSpans.get(0).type);

        // after a fix: a gap over 3 s counts only when the position moved more than 60 m
        stat.addUnavailableSpan("t", 0, now - 5000, 80, stat.locSpans);
        stat.addUnavailableSpan("t", 0, now - 5000, 30, stat.locSpans);
        stat.addUnavailableSpan("t", 0, now - 1000, 500, stat.locSpans);
        assertEquals(2, stat.locSpans.size());
        assertEquals(2, stat.locSpans.get(1).type);
        // The recorded span starts at the time of the last fix.
        assertEquals(now - 5000, stat.locSpans.get(1).start);
    }
}
