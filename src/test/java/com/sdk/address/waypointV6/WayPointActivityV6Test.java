/*
 * Robolectric tests that open WayPointActivityV6 from a serialized PoiSelectParam and drive its
 * header, list and icons on the main looper. The helper open builds a trip of start, a given
 * middle pair and a fixed end, then creates the page. idleUntil waits for asynchronous search
 * answers by advancing the looper. Each test calls AppHost.start and
 * AddressRepositoryTest.poiServer before the page is built. Results are read from the header's
 * pair list or from the result intent the page finishes with.
 */
package com.sdk.address.waypointV6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.AppHost;
import com.sdk.address.ViewStash;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.PoiSelectActivityTest;
import com.sdk.address.address.view.PoiSelectAdapter;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The way point page opened with a trip (start, an empty way point, end): typing in the way point
 * lists the POI server's suggestions, and tapping one fills the stop and returns the whole list.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointActivityV6Test {

    /**
     * Sets only the type and the POI. open puts a type 1 pair first, the given pair second and a
     * type 2 pair last.
     */
    private static WayPointDataPair pair(int type, RpcPoi poi) {
        WayPointDataPair p = new WayPointDataPair();
        p.addressType = type;
        p.rpcPoi = poi;
        return p;
    }

    /**
     * Polls done, and between checks moves the main looper's clock forward 100 ms so posted and
     * delayed work runs. It also sleeps 10 ms so other threads can deliver. After 10 seconds it
     * returns without failing, so the caller's asserts report the timeout.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aWayPointAddedBySearchComesBackInTheList() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        WayPointActivityV6 page = open(PoiSelectActivityTest.param(), pair(5, null));

        // Focusing the empty way point fills the bottom list first. That first list is kept so the
        // next wait can tell when the search results replace it.
        page.wayPointHeaderView.focusFirstEmptyItem();
        idleUntil(() -> page.bottomAddressListContainer.getAddresses() != null);
        final ArrayList<RpcPoi> recommended = page.bottomAddressListContainer.getAddresses();
        page.wayPointHeaderView.currentFocusCityAddressItem.getSearchAddressEditTextErasable().setText("望京");
        // The comparison is by reference, so any new list object ends the wait, even one with the
        // same contents.
        idleUntil(() -> page.bottomAddressListContainer.getAddresses() != recommended);
        ArrayList<RpcPoi> found = page.bottomAddressListContainer.getAddresses();
        assertNotNull(found);
        for (RpcPoi poi : found) {
            assertTrue(poi.base_info.displayname.contains("望京"));
        }

        ListView list = page.findViewById(com.sdk.address.R.id.way_point_list_content);
        // The ListView has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // reaches the PoiSelectAdapter, which builds row 0 directly.
        PoiSelectAdapter adapter = (PoiSelectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Tapping the row's sweep_view picks found.get(0), the first search result.
        adapter.getView(0, null, list).findViewById(com.sdk.address.R.id.sweep_view).performClick();
        // Runs the work the click posted, so the finish and the result are set before they are
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        WayPointResult result = (WayPointResult) shadow.getResultIntent().getSerializableExtra("ExtraWayPointResult");
        // Three entries come back: start, filled way point, end. Index 1 keeps type 5 and now
        // carries the first search result's id.
        assertEquals(3, result.results.size());
        assertEquals(5, result.results.get(1).addressType);
        assertEquals(found.get(0).base_info.poi_id, result.results.get(1).rpcPoi.base_info.poi_id);
        assertEquals("end-1", result.results.get(2).rpcPoi.base_info.poi_id);
    }

    /**
     * Builds the end POI with fixed values and id "end-1", which the first test checks. It reuses
     * the param's start POI and writes the three pairs into param.wayPointDataPairList before the
     * param is serialized into the intent.
     */
    private static WayPointActivityV6 open(PoiSelectParam param, WayPointDataPair wayPoint) {
        RpcPoiBaseInfo endInfo = new RpcPoiBaseInfo();
        endInfo.city_id = 1;
        endInfo.city_name = "北京市";
        endInfo.lat = 39.9087;
        endInfo.lng = 116.3975;
        endInfo.displayname = "天安门";
        endInfo.poi_id = "end-1";
        ArrayList<WayPointDataPair> pairs = new ArrayList<>();
        pairs.add(pair(1, param.startPoiAddressPair.rpcPoi));
        pairs.add(wayPoint);
        pairs.add(pair(2, new RpcPoi(endInfo)));
        param.wayPointDataPairList = pairs;
        Intent intent = new Intent().setClassName("com.bralavan.chengxin", WayPointActivityV6.class.getName())
                .putExtra("ExtraAddressParam", (Serializable) param);
        // setup drives the activity through creation to a resumed, visible state. The idle after
        // it runs any work posted during startup.
        WayPointActivityV6 page = Robolectric.buildActivity(WayPointActivityV6.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aTripOpenedWithoutACurrentAddressShowsThePage() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = PoiSelectActivityTest.param();
        // Clears the current address to check that the page still opens without one.
        param.currentAddress = null;
        WayPointActivityV6 page = open(param, pair(5, null));

        assertFalse(page.isFinishing());
        // The header holds two pairs here, although open passed three.
        assertEquals(2, page.wayPointHeaderView.getWayPointPairList().size());
    }

    @Test
    public void aFixedWayPointStaysWhenItsIconIsTapped() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = PoiSelectActivityTest.param();
        RpcPoiBaseInfo stop = new RpcPoiBaseInfo();
        stop.city_id = 1;
        stop.city_name = "北京市";
        stop.lat = 39.9219;
        stop.lng = 116.4436;
        stop.displayname = "工人体育场";
        stop.poi_id = "stop-1";
        WayPointDataPair fixed = pair(5, new RpcPoi(stop));
        // The way point is marked not editable. Tapping its row's icon must then leave it in
        // place: the trip keeps three entries, with stop-1 at index 1.
        fixed.isEnableEdit = false;
        WayPointActivityV6 page = open(param, fixed);

        ViewGroup rows = page.findViewById(com.sdk.address.R.id.way_point_address_container);
        // Child 1 of the address container is the way point row, between the start row and the end
        // row.
        rows.getChildAt(1).findViewById(com.sdk.address.R.id.way_point_search_address_item_image_view).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ArrayList<WayPointDataPair> trip = page.wayPointHeaderView.getWayPointPairList();
        assertEquals(3, trip.size());
        assertEquals("stop-1", trip.get(1).rpcPoi.base_info.poi_id);
    }

    @Test
    public void aBottomViewStashedForThePageShowsInItsList() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = PoiSelectActivityTest.param();
        Intent intent = new Intent().setClassName("com.bralavan.chengxin", WayPointActivityV6.class.getName())
                .putExtra("ExtraAddressParam", (Serializable) param);
        ActivityController<WayPointActivityV6> controller = Robolectric.buildActivity(WayPointActivityV6.class, intent);
        View bottom = new View(RuntimeEnvironment.getApplication());
        // ViewStash is a shared singleton. The view is stashed and bound to the activity's
        // hashCode before setup, so the page can find it while it is being created.
        ViewStash.getInstance().bottomView = bottom;
        ViewStash.getInstance().bindIndex(controller.get().hashCode());
        try {
            controller.setup();
            // Having a parent shows the stashed view was added to the page's layout.
            assertNotNull(bottom.getParent());
        } finally {
            // Released in finally so the stashed view does not carry into other tests through the
            // singleton, even when the assert fails.
            ViewStash.getInstance().release(controller.get().hashCode());
        }
    }
}
