/*
 * Checks the self-pickup map: CXMapView hands out its map, and a MapController built by the view's
 * presenter keeps site markers in step with the site list. Marker taps and list picks move the
 * selection, marker z-order and camera. setUp loads a map through getMapAsync and idles the main
 * looper so the map field is filled before each test. The tapped and zooms lists collect what the
 * controller's SiteSelectListener reports, so tests can tell taps from list picks and user zoom
 * from programmatic moves.
 */
package com.bralavan.chengxin.core.views.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.didi.common.map.Map;
import com.didi.common.map.geometry.PolygonUtil;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The self-pickup map's map side: CXMapView hands out the map, the presenter's controller keeps
 * the site markers in step with the list, taps and list picks move the selection and camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteMapTest {
    private CXMapView mapView;
    private Map map;
    /**
     * Sites reported through onSiteSelected, which tests use to tell taps from list picks.
     */
    private final List<SelfPickupInfo> tapped = new ArrayList<>();
    /**
     * Zoom levels reported through onZoomChanged.
     */
    private final List<Double> zooms = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new CXMapView(activity);
        activity.setContentView(mapView);
        // The callback fills the map field, and idling right after makes it run before any test
        // starts.
        mapView.getMapAsync(m -> map = m);
        ShadowLooper.idleMainLooper();
    }

    private static SelfPickupInfo site(String uid, double lat, double lng) {
        SelfPickupInfo info = new SelfPickupInfo();
        info.setUid(uid);
        info.setLat(lat);
        info.setLng(lng);
        return info;
    }

    /**
     * Each call builds a new controller on the same map with a listener feeding the shared lists.
     */
    private MapController controller() {
        MapConfig config = new MapConfig(map, mapView.getContext());
        config.setSiteSelectListener(new MarkerManager.SiteSelectListener() {
            @Override
            public void onSiteSelected(SelfPickupInfo info) {
                tapped.add(info);
            }

            @Override
            public void onZoomChanged(double zoom) {
                zooms.add(zoom);
            }
        });
        return mapView.getPresenter().createController(config);
    }

    @Test
    public void sitesBecomeMarkersAndATapSelectsOne() {
        assertNotNull(map);
        MapController controller = controller();
        SelfPickupInfo current = site("9001", 39.90, 116.40);
        current.setSelected(true);
        SelfPickupInfo near = site("9002", 39.91, 116.41);
        // A tagged item without a uid stands for a divider row in the list, so three items yield
        // only two markers.
        SelfPickupInfo divider = new SelfPickupInfo();
        divider.setTag(101);

        controller.updateSites(Arrays.asList(current, divider, near), false);
        assertEquals(2, map.getMarkers().size());
        MapMarker currentMarker = controller.getMarkerManager().getMarker("9001");
        MapMarker nearMarker = controller.getMarkerManager().getMarker("9002");
        // The selected site is drawn on top with z-index 2; the others get 1.
        assertEquals(2, currentMarker.getOptions().getZIndex());
        assertEquals(1, nearMarker.getOptions().getZIndex());

        // A tap reports the site, moves the selection to it and swaps the two z-indexes.
        assertTrue(nearMarker.performClick());
        assertEquals(Arrays.asList(near), tapped);
        assertEquals("9002", controller.getMarkerManager().getSelectedUid());
        assertEquals(1, currentMarker.getOptions().getZIndex());
        assertEquals(2, nearMarker.getOptions().getZIndex());

        // A later page adds; a first page replaces.
        controller.updateSites(Arrays.asList(site("9003", 39.92, 116.42), site("9002", 39.91, 116.41)), true);
        assertEquals(3, map.getMarkers().size());
        // With append false, the list replaces all markers, so the old 9001 marker is gone.
        controller.updateSites(Arrays.asList(site("9004", 39.93, 116.43)), false);
        assertEquals(1, map.getMarkers().size());
        assertNull(controller.getMarkerManager().getMarker("9001"));
    }

    @Test
    public void aListPickCentresTheMapAndOnlyUserZoomIsReported() {
        MapController controller = controller();
        controller.updateSites(Arrays.asList(site("9001", 39.90, 116.40), site("9002", 39.95, 116.45)), false);
        double zoom = map.getCameraPosition().zoom;

        // A list pick centres the camera on the site at the zoom it already had, and reports
        // neither a tap nor a zoom change.
        controller.selectSite("9002");
        assertEquals(new LatLng(39.95, 116.45), map.getCameraPosition().target);
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
        assertTrue(zooms.isEmpty());
        assertTrue(tapped.isEmpty());

        // An unknown uid leaves the current selection as it was.
        controller.selectSite("no-such-site");
        assertEquals("9002", controller.getMarkerManager().getSelectedUid());

        // A camera zoom made directly on the map is reported once, as 15.0.
        map.moveCamera(CameraUpdateFactory.zoomTo(15));
        assertEquals(Arrays.asList(15.0), zooms);

        // After the view pauses, zoom changes are no longer reported.
        mapView.onPause();
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
        assertEquals(1, zooms.size());
    }

    @Test
    public void trafficSettingWaitsForTheMapThenFollowsTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CXMapView view = new CXMapView(activity);
        activity.setContentView(view);
        ImageView button = new ImageView(activity);
        view.setBtnTraffic(button);
        // The button is clicked before the map exists; the toggle is kept and applied when the map
        // arrives, and the next click turns traffic off again.
        button.performClick();
        final Map[] ready = new Map[1];
        view.getMapAsync(m -> ready[0] = m);
        ShadowLooper.idleMainLooper();
        assertTrue(ready[0].isTrafficEnabled());
        button.performClick();
        assertFalse(ready[0].isTrafficEnabled());
    }

    @Test
    public void fenceCheckUsesTheMapProjection() {
        // A square from 39.90 to 39.92 latitude and 116.39 to 116.41 longitude: 39.91, 116.40 is
        // inside, 39.93 lies north of it, and a null map gives false.
        List<LatLng> fence = Arrays.asList(new LatLng(39.90, 116.39), new LatLng(39.92, 116.39),
                new LatLng(39.92, 116.41), new LatLng(39.90, 116.41));
        assertTrue(PolygonUtil.isLatLngInPolygon(map, fence, new LatLng(39.91, 116.40)));
        assertFalse(PolygonUtil.isLatLngInPolygon(map, fence, new LatLng(39.93, 116.40)));
        assertFalse(PolygonUtil.isLatLngInPolygon(null, fence, new LatLng(39.91, 116.40)));
    }
}
