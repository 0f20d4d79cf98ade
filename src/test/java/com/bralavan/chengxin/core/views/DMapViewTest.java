/*
 * Checks DMapView: settings made before its map exists are applied once the map is ready, the
 * ready callback runs exactly once, and a late callback runs at once. Camera moves keep the
 * current zoom when given a zoom of 1 or less, and each move reaches the gesture listener as one
 * onMapStable call. The map appears only after the main looper idles, so the order of setup calls
 * against ShadowLooper.idleMainLooper is part of what is tested.
 */
package com.bralavan.chengxin.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OnMapGestureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

/**
 * The self-pickup page's map view: settings made before the map loads are replayed on it, the
 * ready callback fires once, a zoom of 1 or less keeps the current zoom, and camera moves reach
 * the page's gesture listener as map-stable events.
 */
@RunWith(RobolectricTestRunner.class)
public class DMapViewTest {

    @Test
    public void readyMapTakesEarlierSettingsAndCameraRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DMapView view = new DMapView(activity);
        activity.setContentView(view);
        final int[] stable = new int[1];
        // A dynamic proxy stands in for the whole listener interface and counts only onMapStable.
        // It returns false for every other method, because null from a method that returns boolean
        // would throw on unboxing; for void methods the value is ignored.
        OnMapGestureListener listener = (OnMapGestureListener) Proxy.newProxyInstance(OnMapGestureListener.class.getClassLoader(), new Class[]{OnMapGestureListener.class}, (p, method, args) -> {
            if (method.getName().equals("onMapStable")) {
                stable[0]++;
                return null;
            }
            return false;
        });
        view.setMapGestureListener(listener);
        // Set before the map exists, so the assertion after loading shows the setting was kept and
        // applied.
        view.setShowTrafficEvent(false);
        final int[] prepared = new int[1];
        view.setMapCallBack(() -> prepared[0]++);
        // The map loads through posted work, so it stays null until the looper idles.
        assertNull(view.getMap());

        ShadowLooper.idleMainLooper();
        DidiMap map = view.getMap();
        assertNotNull(map);
        assertEquals(1, prepared[0]);
        // The traffic setting made earlier is applied, while location display on and extras off
        // are the view's own defaults, as nothing here sets them.
        assertFalse(map.trafficEventShown);
        assertTrue(map.myLocationShown);
        assertFalse(map.getUiSettings().extrasEnabled);

        LatLng site = new LatLng(39.90, 116.40);
        // Target and zoom 13 are applied, and the move reports one stable event.
        view.moveCamera(site, 13f);
        assertEquals(site, map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        assertEquals(1, stable[0]);

        final boolean[] finished = new boolean[1];
        LatLng other = new LatLng(39.91, 116.41);
        // A zoom of 0 is at most 1, so the zoom stays at 13 while the target moves. onFinish runs
        // before the call returns, since it is checked without idling.
        view.moveCameraWithCallback(other, 0f, new DidiMap.CancelableCallback() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals(other, map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        assertTrue(finished[0]);
        assertEquals(2, stable[0]);

        // A callback set once the map is ready fires at once; the load does not fire it again.
        view.setMapCallBack(() -> prepared[0]++);
        // Only the late callback runs; the earlier one does not fire again, so the count goes from
        // 1 to 2.
        assertEquals(2, prepared[0]);
        assertEquals(20f, view.getMaxZoomLevel(), 0f);
    }
}
