/*
 * Builds a map in a Robolectric activity and waits for getMapAsync by idling the main looper. It
 * then feeds LocationTracker synthetic DIDILocation fixes and orientation values directly. The
 * tracker's LocationListener2 forwards back into the tracker through a one-slot holder array,
 * because the tracker does not exist yet when the listener is written. Checks read the arrow from
 * the map's "map_location_tag" element group and count all map markers.
 */
package com.didi.sdk.map.common.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The destination layer's location cursor: fixes move the arrow, heading turns it (throttled to
 * 5 degrees), fixes after stop are dropped, destroy takes the cursor off the map.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Makes a fix from a plain Location from the "gps" provider with accuracy 20, converted with
     * ETraceSource.gps and 0 as given.
     */
    private static DIDILocation fix(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(20);
        return DIDILocation.loadFromSystemLoc(l, ETraceSource.gps, 0);
    }

    /**
     * Converts to LatLng so a fix can be compared with a marker position by equals.
     */
    private static LatLng at(DIDILocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Test
    public void fixesAndHeadingMoveTheCursorUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        final Map[] ready = new Map[1];
        mapView.getMapAsync(m -> ready[0] = m);
        // getMapAsync delivers its map through the main looper, so idling runs the callback and
        // fills ready[0].
        ShadowLooper.idleMainLooper();
        Map map = ready[0];

        // A final one-slot array gives the anonymous listener a reference it can read once the
        // tracker is assigned after construction.
        final LocationTracker[] holder = new LocationTracker[1];
        LocationTracker tracker = new LocationTracker(activity, map, new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                holder[0].onLocationChanged(location);
            }

            @Override
            public void onLocationError(int errorCode, LocResult result) {
            }

            @Override
            public void onStatusUpdate(String provider, int status, String description) {
            }
        });
        holder[0] = tracker;

        tracker.onLocationChanged(fix(39.90, 116.40));
        // Before start, a fix is ignored and the map stays without markers.
        assertTrue(map.getMarkers().isEmpty());

        tracker.start();
        DIDILocation first = fix(39.90, 116.40);
        tracker.onLocationChanged(first);
        List<Object> cursor = map.getElementGroup("map_location_tag");
        assertEquals(1, cursor.size());
        MapMarker arrow = (MapMarker) cursor.get(0);
        assertEquals(at(first), arrow.getPosition());
        // The map holds two markers while the cursor group holds only the arrow, so one more
        // marker comes with the first fix.
        assertEquals(2, map.getMarkers().size());

        tracker.onOrientationChanged(30f, 0f, 0f);
        assertEquals(30f, arrow.getOptions().getRotation(), 0f);
        // 33 is only 3 degrees from 30, under the 5-degree step, so the rotation stays at 30.
        tracker.onOrientationChanged(33f, 0f, 0f);
        assertEquals(30f, arrow.getOptions().getRotation(), 0f);

        DIDILocation second = fix(39.91, 116.41);
        tracker.onLocationChanged(second);
        assertEquals(at(second), arrow.getPosition());

        tracker.stop();
        tracker.onLocationChanged(fix(39.95, 116.45));
        // The fix sent after stop leaves the arrow where the second fix put it.
        assertEquals(at(second), arrow.getPosition());

        tracker.destroy();
        assertTrue(map.getMarkers().isEmpty());
    }
}
