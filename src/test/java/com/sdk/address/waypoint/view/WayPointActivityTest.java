/*
 * Opens the v5 way point page directly with a three-stop trip and checks the round trip of a way
 * point search. The helper builds the trip as start, an empty way point and a fixed end, then
 * idles so the page has set the focus. Typing in the focused way point row asks the stub POI
 * server; tapping a match fills that stop, and the confirm button returns all three stops as the
 * result. A second test opens the same trip without a current address.
 */
package com.sdk.address.waypoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The v5 way point page opened with a trip (start, an empty way point, end): typing in the way
 * point searches the POI server, tapping a suggestion fills the stop, and confirming returns the
 * whole trip.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointActivityTest {

    /**
     * Every place is in city 1 with city name "北京市"; id and name may be empty, as for the target
     * below.
     */
    private static RpcPoiBaseInfo place(String id, String name, double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.city_id = 1;
        info.city_name = "北京市";
        info.lat = lat;
        info.lng = lng;
        info.displayname = name;
        info.poi_id = id;
        return info;
    }

    /**
     * A null info gives a pair with no place, which the page treats as an empty stop.
     */
    private static WayPointDataPair pair(int type, RpcPoiBaseInfo info) {
        WayPointDataPair p = new WayPointDataPair();
        p.addressType = type;
        p.rpcPoi = info == null ? null : new RpcPoi(info);
        return p;
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * No current or target address is set here; tests add them as needed.
     */
    private static AddressParam param() {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 5;
        param.city_id = 1;
        return param;
    }

    /** The v5 way point page on a trip from {@code start} over one empty way point to 天安门. */
    private static WayPointActivity open(AddressParam param, RpcPoiBaseInfo start) {
        // Order matters: the result is expected in the same order, start, way point, end.
        ArrayList<WayPointDataPair> pairs = new ArrayList<>();
        pairs.add(pair(1, start));
        pairs.add(pair(5, null));
        pairs.add(pair(2, place("end-1", "天安门", 39.9087, 116.3975)));
        param.wayPointDataPairList = pairs;
        Intent intent = new Intent().setClassName("com.bralavan.chengxin", WayPointActivity.class.getName())
                .putExtra("ExtraAddressParam", param);
        WayPointActivity page = Robolectric.buildActivity(WayPointActivity.class, intent).setup().get();
        // Idled so the page has set the focused row before the test reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aWayPointFoundBySearchIsConfirmedIntoTheTrip() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        AddressParam param = param();
        param.currentAddress = place("start-1", "国贸", 39.9087, 116.4605);
        param.targetAddress = place("", "", 39.9087, 116.3975);
        WayPointActivity page = open(param, param.currentAddress);

        // The empty way point row has the focus; what is typed there is searched.
        assertNotNull(page.headerView.getCurrentFocusCityAddressItem());
        assertEquals(5, page.headerView.getCurrentFocusCityAddressItem().dataPair.addressType);
        // The focused row is the empty way point, addressType 5, so the text goes into that stop.
        page.headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("望京");
        // The all-match check keeps a list loaded before the typing from ending the wait.
        idleUntil(() -> page.addressListContainer.poiList != null && !page.addressListContainer.poiList.isEmpty()
                && page.addressListContainer.poiList.stream().allMatch(p -> p.base_info.displayname.contains("望京")));
        // Kept so the confirmed stop can be compared with the first match.
        ArrayList<RpcPoi> found = page.addressListContainer.poiList;
        for (RpcPoi poi : found) {
            assertTrue(poi.base_info.displayname.contains("望京"));
        }

        // The wrapped adapter is unwrapped past the list's header views, and the tap goes to the
        // row's sweep_view.
        ListView list = page.findViewById(R.id.way_point_list_content);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.sweep_view).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With a way point in the trip the page waits for the confirm button.
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.way_point_bottom_confirm_view).getVisibility());
        // Confirming finishes the page with RESULT_OK and the trip under "ExtraWayPointResult".
        page.findViewById(R.id.way_point_confirm_button).performClick();

        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        WayPointResult result = (WayPointResult) shadow.getResultIntent().getSerializableExtra("ExtraWayPointResult");
        assertEquals(3, result.results.size());
        assertEquals("start-1", result.results.get(0).rpcPoi.base_info.poi_id);
        assertEquals(5, result.results.get(1).addressType);
        // The middle stop keeps addressType 5 and now holds the first match by poi_id; start and
        // end keep their ids.
        assertEquals(found.get(0).base_info.poi_id, result.results.get(1).rpcPoi.base_info.poi_id);
        assertEquals("end-1", result.results.get(2).rpcPoi.base_info.poi_id);
    }

    @Test
    public void aTripOpenedWithoutACurrentAddressShowsThePage() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        // Opened without a current address; the page must still stay open and focus the empty way
        // point.
        WayPointActivity page = open(param(), place("start-1", "国贸", 39.9087, 116.4605));

        assertFalse(page.isFinishing());
        assertEquals(5, page.headerView.getCurrentFocusCityAddressItem().dataPair.addressType);
    }
}
