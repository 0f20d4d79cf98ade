/*
 * Takes the LocationListener that GmsLocationProvider keeps in a private field and calls it
 * directly, then reads TraceManager's singleton trace. The mock-location setting is switched on
 * first, and one fix is sent to show that it is not kept. The setting is then switched off, and 70
 * evenly spaced fixes show the cap of 60 and which end of the trace is dropped.
 */
package com.telvevan.common.tracesdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;
import android.os.SystemClock;
import android.provider.Settings;

import com.bralavan.chengxin.AppHost;
import com.didichuxing.bigdata.dp.locsdk.impl.v1.GmsLocationProvider;
import com.google.android.gms.location.LocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The location engine's fused provider hands each fix Play services delivers to the trace SDK,
 * which keeps the latest 60.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceManagerTest {

    /**
     * Stamps both the wall clock and the elapsed-realtime clock with the present moment, so every
     * fix carries current times; accuracy is 5 m.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void fusedFixesAreKeptForTheTraceUpToSixty() throws Exception {
        Application app = AppHost.start();
        GmsLocationProvider provider = new GmsLocationProvider(app);
        // Play services is absent under test: deliver fixes to the listener the provider registers
        Field field = GmsLocationProvider.class.getDeclaredField("locationListener");
        field.setAccessible(true);
        LocationListener listener = (LocationListener) field.get(provider);

        // a device that allows mock locations: its fixes stay out of the trace
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        // The singleton may still hold fixes from earlier tests, so the check compares with this
        // count, not with zero.
        int before = TraceManager.getInstance().getTrace().size();
        listener.onLocationChanged(fix(9, 116.3975));
        assertEquals(before, TraceManager.getInstance().getTrace().size());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        for (int i = 0; i < 70; i++) {
            // With i from 0 to 69 the latitudes run 10.0, 10.1 … 16.9. The last 60 are i = 10 to
            // 69, that is 11.0 to 16.9, whatever was in the trace before.
            listener.onLocationChanged(fix(10 + i * 0.1, 116.3975));
        }
        List<Location> trace = TraceManager.getInstance().getTrace();
        assertEquals(60, trace.size());
        // the oldest ten are dropped
        assertEquals(11.0, trace.get(0).getLatitude(), 0.001);
        assertEquals(16.9, trace.get(59).getLatitude(), 0.001);
        assertEquals(116.3975, trace.get(59).getLongitude(), 0.001);
    }
}
