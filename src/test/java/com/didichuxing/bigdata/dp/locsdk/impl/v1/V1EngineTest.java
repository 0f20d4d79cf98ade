/*
 * Runs DidiLocationManager, the v1 engine, with GPS and network providers on and the mock-location
 * option off. startEngine prepares the device and starts the engine; request wraps the shared
 * listener with default options, and setCallback answers it synchronously into located or failed.
 * The three tests take the answer's branches in order: a fresh GPS fix, a network fix when no GPS
 * fix exists, and error 101 when location is off. tearDown stops the engine only if startEngine
 * got far enough to create it.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The v1 engine (DidiLocationManager over the GPS, network and Tencent sources) answering one
 * request: the fresh GPS fix, else the network fix inside the service area, else the error that
 * tells why.
 */
@RunWith(RobolectricTestRunner.class)
public class V1EngineTest {

    private DidiLocationManager engine;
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
        if (engine != null) {
            engine.stop();
        }
    }

    private LocationManager startEngine() throws Exception {
        Application app = AppHost.start();
        LocationManager lm = LocationTestDevice.switchOn(app);
        // switchOn enables only GPS; the network provider is turned on here so the nlp source can
        // receive fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        engine = new DidiLocationManager(app);
        engine.start();
        return lm;
    }

    private LocationCallbacks.LocationCallbackItem request() {
        return new LocationCallbacks.LocationCallbackItem(
                new LocationRequest2(listener, new DIDILocationUpdateOption()));
    }

    @Test
    public void requestIsAnsweredWithTheGpsFix() throws Exception {
        LocationManager lm = startEngine();
        AtomicReference<DIDILocation> pushed = new AtomicReference<>();
        // The LocationCallback given to setOptions receives every fix the engine pushes, apart
        // from any request.
        engine.setOptions(new LocationCallback() {
            @Override
            public void onLocation(DIDILocation loc, long startTime) {
                pushed.set(loc);
            }

            @Override
            public void onLocationError(LocResult error, long startTime) {
            }
        });
        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        shadowOf(Looper.getMainLooper()).idle();
        // each GPS fix is pushed to the engine's listener, in GCJ-02 inside China
        assertNotNull(pushed.get());
        // Converted: 39.9087 becomes about 39.9101, 0.0014 further north, within 0.001.
        assertEquals(39.9101, pushed.get().getLatitude(), 0.001);

        // Asked after the push, so the answer comes from the GPS fix already held; its longitude
        // shows the same conversion, 116.3975 to about 116.4037.
        engine.setCallback(request());

        assertNull(failed.get());
        assertEquals("gps", located.get().getSource());
        assertEquals(116.4037, located.get().getLongitude(), 0.001);
    }

    @Test
    public void withoutGpsTheNetworkFixInsideTheServiceAreaAnswers() throws Exception {
        LocationManager lm = startEngine();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(31.2304);
        network.setLongitude(121.4737);
        network.setAccuracy(40);
        network.setTime(System.currentTimeMillis());
        network.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(network);
        // The test sleeps instead of idling the main looper, polling up to 50 × 100 ms = 5 s until
        // nlpSource holds the fix.
        for (int i = 0; i < 50 && engine.nlpSource.getLastLocation() == null; i++) {
            Thread.sleep(100);
        }

        // No GPS fix was fed, so the answer falls to the network fix; 31.2304 lies inside the
        // service area and comes back within 0.01.
        engine.setCallback(request());

        assertNull(failed.get());
        assertEquals("nlp", located.get().getSource());
        assertEquals(31.2304, located.get().getLatitude(), 0.01);
    }

    @Test
    public void locationSwitchedOffIsError101() throws Exception {
        LocationManager lm = startEngine();
        // Turned off only after the engine started, so the error is decided when the request is
        // answered.
        shadowOf(lm).setLocationEnabled(false);

        engine.setCallback(request());

        assertNull(located.get());
        assertEquals(101, failed.get().errorCode);
        assertTrue(failed.get().errorMessage.contains("定位"));
    }
}
