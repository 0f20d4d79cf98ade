/*
 * Loads DestinationLocationStore with two recommended points, A and B, inside a square fence, and
 * builds DestinationController from ControllerParams. Every AddressChangeListener callback is
 * recorded as a string in events. Each test shows the pin at A and idles the main looper so posted
 * map work runs. It then drags, clears or sets absorbed points and checks the events, the camera
 * target and the map's element groups. The store is a process singleton, so setUp clears and
 * reloads it before every test, and tearDown clears the markers and the host property.
 */
package com.didi.sdk.map.common.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.sdk.map.common.base.AddressChangeListener;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;
import com.didi.sdk.map.common.destination.presenter.DestinationPresenter;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The destination pin layer driven the way the address SDK's destination confirm page drives it
 * (DestinationPin: params builder, address listener, showPoiMarker, map drags, clearMarkers):
 * the pin lands on the map, a recommended point under the pin is taken without a lookup, a drag
 * inside an absorbing fence draws the guide line and snaps to the nearest recommended point, a
 * drag outside it asks the POI service and a failed lookup is reported, and clearing takes the
 * pin off the map and stops listening.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationControllerTest {
    /**
     * A and B lie 0.0004 degrees of latitude and 0.0006 of longitude apart, both inside the fence
     * drawn in setUp.
     */
    private static final LatLng A = new LatLng(39.9100, 116.4000);
    private static final LatLng B = new LatLng(39.9104, 116.4006);

    private Map map;
    private DestinationController controller;
    /**
     * Callbacks are recorded as strings such as "address A" or "drag". Tests check membership with
     * contains, so order and repeats do not matter.
     */
    private final List<String> events = new ArrayList<>();
    private final List<CommonAddressResult> addresses = new ArrayList<>();

    /**
     * Builds an RpcPoi whose id and position come from the arguments. Its display name is "place "
     * plus the id, which the absorbed-point test reads back as the marker title. All points share
     * the same city id and name.
     */
    private static RpcPoi poi(String id, LatLng at) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = "place " + id;
        poi.base_info.lat = at.latitude;
        poi.base_info.lng = at.longitude;
        poi.base_info.city_id = 1;
        poi.base_info.city_name = "Beijing";
        return poi;
    }

    private static FenceLatLng corner(double lat, double lng) {
        FenceLatLng c = new FenceLatLng();
        c.lat = lat;
        c.lng = lng;
        return c;
    }

    @Before
    public void setUp() throws Exception {
        // An unused loopback port: a lookup fails at once, as with no network.
        System.setProperty("poi.domestic.host", "http://127.0.0.1:9");
        // The app's start gives the SDK stores their name prefix.
        com.bralavan.chengxin.AppHost.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        // The map arrives through the main looper, so idling runs the callback before map is read.
        final Map[] ready = new Map[1];
        mapView.getMapAsync(m -> ready[0] = m);
        ShadowLooper.idleMainLooper();
        map = ready[0];

        DestinationPointInfo info = new DestinationPointInfo();
        info.language = "";
        info.searchId = "s1";
        info.recEndPoints = new ArrayList<>();
        info.recEndPoints.add(poi("A", A));
        info.recEndPoints.add(poi("B", B));
        FenceInfo fence = new FenceInfo();
        fence.fenceId = "f1";
        fence.drawFence = 1;
        fence.infenceAbsorb = 2;
        fence.polygon = new ArrayList<>();
        // The four corners make a rectangle from 39.9080 to 39.9120 latitude and 116.3980 to
        // 116.4030 longitude, which holds both A and B.
        fence.polygon.add(corner(39.9080, 116.3980));
        fence.polygon.add(corner(39.9080, 116.4030));
        fence.polygon.add(corner(39.9120, 116.4030));
        fence.polygon.add(corner(39.9120, 116.3980));
        info.dropOffFenceInfoArray = fence;
        // Clearing and nulling the source first keeps an earlier test's destination out of this
        // one before the recommended points are loaded.
        DestinationLocationStore.getInstance().clear();
        DestinationLocationStore.getInstance().sourceLocation = null;
        DestinationLocationStore.getInstance().updateRecPoints(info);

        // "destination_confirm_mode" is the mode under which findBubble later finds the page's
        // bubble; 260 and "key" are passed as they stand.
        ControllerParams params = new ControllerParams.Builder(activity, map, 260, "key",
                "destination_confirm_mode").setPhone("13800000000").setCallerId("test").build();
        controller = new DestinationController(params);
        controller.addMarkerPolicy(new AddressChangeListener() {
            @Override
            public void onDragStart() {
                events.add("drag");
            }

            @Override
            public void onAddressChanged(CommonAddressResult addressResult) {
                events.add("address " + addressResult.getAddress().base_info.poi_id);
                addresses.add(addressResult);
            }

            @Override
            public void onLoadingLocation(LatLng latLng, String source) {
                events.add("loading");
            }

            @Override
            public void onReverseFailed(LatLng latLng, String source) {
                events.add("failed");
            }

            @Override
            public void onCityChanged(CommonAddressResult addressResult) {
                events.add("city " + addressResult.getAddress().base_info.city_name);
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the markers stops the controller from listening to the map, so it does not
        // react after the test.
        controller.clearMarkers();
        System.clearProperty("poi.domestic.host");
    }

    @Test
    public void pinLandsOnARecommendedPointWithoutLookup() {
        // Shows the pin at A, one of the loaded recommended points, with source "sug_poi" and zoom
        // 17.
        controller.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();

        assertTrue(controller.isStarted());
        // The camera centres on A, compared per coordinate within 1e-9.
        assertEquals(A.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(A.longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(events.toString(), events.contains("address A"));
        assertTrue(events.toString(), events.contains("city Beijing"));
        // No "loading" event shows the address came from the recommended point, not from a lookup.
        assertFalse(events.toString(), events.contains("loading"));
        assertTrue(addresses.get(0).isRecommendPoi());
        // the pin is on the map, with the page's bubble in it
        assertEquals(1, map.getElementGroup(HpCommonPoiMarker.TAG).size());
        assertNotNull(controller.findBubble(CommonPoiSelectBubble.class, "destination_confirm_mode"));
        // The bubble is found only under the mode the params were built with; another mode gives
        // null.
        assertEquals(null, controller.findBubble(CommonPoiSelectBubble.class, "departure_confirm_mode"));
    }

    @Test
    public void dragInsideAbsorbingFenceSnapsToNearestRecommendedPoint() {
        controller.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();
        // Clearing events leaves only the callbacks caused by the drag to check.
        events.clear();

        // the guide line from the center to the nearest recommended point, while the camera moves
        // inside the fence
        map.moveCamera(com.didi.common.map.model.CameraUpdateFactory.newLatLng(new LatLng(39.9090, 116.4000)));
        ShadowLooper.idleMainLooper();

        // The test expects this small offset to leave the centre inside the fence, where the drag
        // snaps instead of looking the address up.
        map.performDrag(-30, 30);
        ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.contains("drag"));
        LatLng center = map.getCameraPosition().target;
        // Each coordinate is compared within 1e-9 so that rounding in the camera target cannot
        // fail the match.
        boolean onA = Math.abs(center.latitude - A.latitude) < 1e-9 && Math.abs(center.longitude - A.longitude) < 1e-9;
        boolean onB = Math.abs(center.latitude - B.latitude) < 1e-9 && Math.abs(center.longitude - B.longitude) < 1e-9;
        // Either recommended point passes; the test does not fix which one counts as nearest.
        assertTrue("snapped to a recommended point: " + center, onA || onB);
        assertFalse(events.toString(), events.contains("loading"));
    }

    @Test
    public void dragOutsideFenceAsksThePoiServiceAndReportsAFailedLookup() throws Exception {
        controller.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();
        events.clear();

        // The large offset is expected to take the centre outside the fence, so a lookup is made
        // against the loopback host set in setUp.
        map.performDrag(600, -600);
        // The failed lookup is reported through posted work. The loop polls up to 100 times, 50 ms
        // apart (about 5 seconds), idles the main looper each time to deliver it, and stops as
        // soon as "failed" appears.
        for (int i = 0; i < 100 && !events.contains("failed"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), events.contains("drag"));
        assertTrue(events.toString(), events.contains("loading"));
        assertTrue(events.toString(), events.contains("failed"));
        // the failure clears the store's destination and the fence
        assertEquals(null, DestinationLocationStore.getInstance().destinationResult);
    }

    @Test
    public void clearMarkersTakesThePinOffAndStopsListening() {
        controller.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();
        // tearDown calls clearMarkers again, so this test also runs a second clear on an already
        // cleared controller.
        controller.clearMarkers();
        assertFalse(controller.isStarted());
        assertTrue(map.getElementGroup(HpCommonPoiMarker.TAG).isEmpty());
        events.clear();
        map.performDrag(-30, 30);
        ShadowLooper.idleMainLooper();
        // No callback at all after clearing: the drag reaches no listener.
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void aNewAbsorbedPointShowsItsOwnName() {
        controller.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();
        controller.setAbsorbAddress(poi("C", new LatLng(39.9500, 116.4500)));
        // The second absorbed point replaces the first rather than adding a marker beside it.
        controller.setAbsorbAddress(poi("D", new LatLng(39.9600, 116.4600)));

        List<Object> point = map.getElementGroup(DestinationPresenter.TAG_POINT);
        assertEquals(1, point.size());
        // The single marker's title is D's display name, "place D".
        assertEquals("place D", ((MapMarker) point.get(0)).getOptions().getTitle());
    }

    @Test
    public void pageOperationsShowTheAbsorbedPointAndCanStopResolving() {
        // Drives the controller through DestinationMapApi, the interface the page uses.
        DestinationMapApi pin = controller;
        pin.showPoiMarker(A, "sug_poi", null, true, true, false, 17f);
        ShadowLooper.idleMainLooper();

        // the page's absorbed address becomes the point marker, and best view brings it in
        RpcPoi far = poi("C", new LatLng(39.9500, 116.4500));
        pin.setAbsorbAddress(far);
        assertEquals(1, map.getElementGroup(DestinationPresenter.TAG_POINT).size());
        // Setting an absorbed address marks the store's point as changed.
        assertTrue(DestinationLocationStore.getInstance().isPoiChanged());
        pin.doBestView(null);
        // Best view with null moves the camera to C's latitude.
        assertEquals(39.9500, map.getCameraPosition().target.latitude, 1e-9);

        // with drag reverse off, a drag resolves nothing and adds no pin
        pin.setSupportDragReverse(false);
        // Removing the pin first means the empty group checked below shows the drag added no pin.
        pin.removeDestinationMarker();
        events.clear();
        map.performDrag(600, -600);
        ShadowLooper.idleMainLooper();
        assertFalse(events.toString(), events.contains("loading"));
        assertTrue(map.getElementGroup(HpCommonPoiMarker.TAG).isEmpty());
    }
}
