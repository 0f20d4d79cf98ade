/*
 * Drives the pickup confirm activity under Robolectric against the shared local PoiServer. open
 * fills a PoiSelectParam with a start point in city 1, starts the activity with it under the
 * ExtraAddressParam extra, and spins the main looper through idleUntil until the server's lookup
 * fills departureAddress. confirm then clicks the confirm button and reads the AddressResult back
 * from the finished activity. The last test builds the param with neither start point nor city and
 * checks that the page falls back to city selection. AppHost.start and poiServer run before any
 * activity is built, because the POI client takes the host setting once, when it is first made.
 */
package com.sdk.address.address.confirm.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.PoiSelectAdapter;
import com.sdk.address.util.AddressStates;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The pickup confirm page as a caller opens it (an explicit intent with the "ExtraAddressParam"
 * extra, as the launcher opens its destination twin): the pin goes to the caller's start point,
 * the POI server names the place there, and confirming hands that place back; a place searched in
 * the list page becomes the pickup point; without a start point the city list comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureConfirmActivityTest {

    private static DepartureConfirmActivity open() throws Exception {
        // Order matters: the host and the server's system properties must be in place before the
        // activity's setup reaches the POI client.
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = new PoiSelectParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.city_id = 1;
        RpcPoiBaseInfo start = new RpcPoiBaseInfo();
        start.poi_id = "caller-start";
        start.city_id = 1;
        start.city_name = "北京市";
        start.displayname = "国贸附近";
        start.lat = 39.9096;
        start.lng = 116.4598;
        // The start point's coordinates are what the server looks up; its poi_id and display name
        // are replaced by the server's answer, as the first test shows.
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(start));

        // The plain host activity only supplies a package context, so setClassName can make the
        // intent explicit for DepartureConfirmActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent().setClassName(host, DepartureConfirmActivity.class.getName());
        intent.putExtra("ExtraAddressParam", param);
        final DepartureConfirmActivity page = Robolectric.buildActivity(DepartureConfirmActivity.class, intent).setup().get();
        // setup returns before the lookup answers, so the looper is spun until departureAddress
        // appears. After ten seconds the wait returns anyway and the caller's assertions fail
        // instead.
        idleUntil(() -> page.departureAddress != null);
        return page;
    }

    /**
     * Polls the condition, moving the main looper's clock 100 ms each round and sleeping 10 ms so
     * background threads can post their answers. It stops on true or after 10 000 ms of wall time
     * and never fails by itself.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static AddressResult confirm(DepartureConfirmActivity page) {
        // The click must finish the activity at once with RESULT_OK; the page's answer is the
        // ExtraAddressResult extra of the result intent, which comes back null if the page did not
        // set it.
        page.findViewById(R.id.confirm_departure).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (AddressResult) shadow.getResultIntent().getSerializableExtra("ExtraAddressResult");
    }

    @Test
    public void thePinNamesThePlaceUnderItAndConfirmReturnsIt() throws Exception {
        // An earlier page of this run may still hold the recommendation card.
        DepartureRecCard.getInstance().dismiss();
        DepartureConfirmActivity page = open();

        // bj-003 is the id the server returns for these coordinates, not the caller's
        // caller-start, so the page holds the looked-up place.
        assertEquals("bj-003", page.departureAddress.getAddress().base_info.poi_id);
        assertEquals("国贸商城", page.bottomButtonLayout.departureNameView.getText().toString());
        // The pin took the recommended place: its card shows over the map.
        DepartureRecCardView card = (DepartureRecCardView) DepartureRecCard.getInstance().cardView;
        // The recommendation card's view must be attached to the page's fl_container, not just
        // exist as a shared instance.
        assertEquals(page.findViewById(R.id.fl_container), card.getParent());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("国贸商城", card.getTopTitle());
        // The camera target stays on the caller's start latitude, within 1e-6.
        assertEquals(39.9096, page.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals("bj-003", confirm(page).address.base_info.poi_id);
    }

    @Test
    public void aPlaceSearchedInTheListBecomesThePickupPoint() throws Exception {
        final DepartureConfirmActivity page = open();

        // Tapping the start field's erasable box switches the page into address selection, which
        // shows the list container.
        page.headerView.getStartPoiSearchItem().getSearchAddressEditTextErasable().performClick();
        assertEquals(AddressStates.MODE_SELECT_ADDRESS, page.addressState);
        assertEquals(View.VISIBLE, page.addressListContainer.getVisibility());

        final BottomAddressListViewContainer list = page.addressListFragment.bottomAddressListView;
        EditText query = page.addressListFragment.getView().findViewById(R.id.poi_select_edit_search_address);
        // Setting the text starts a text search in the list fragment; the wait below ends once its
        // addresses list is non-empty.
        query.setText("望京");
        idleUntil(() -> list.addresses != null && !list.addresses.isEmpty());
        RpcPoi picked = list.addresses.get(0);
        assertTrue(picked.base_info.displayname.contains("望京"));

        ListView listView = list.findViewById(R.id.way_point_list_content);
        // The list view's adapter is a HeaderViewListAdapter, so the PoiSelectAdapter has to be
        // unwrapped before a row can be built.
        PoiSelectAdapter adapter = (PoiSelectAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // Builds a fresh row for position 0 and clicks its sweep_view, which acts as a tap on the
        // first result.
        adapter.getView(0, null, listView).findViewById(R.id.sweep_view).performClick();
        // The pick travels back to the map page asynchronously; the wait ends when
        // departureAddress carries the picked poi_id.
        idleUntil(() -> picked.base_info.poi_id.equals(page.departureAddress.getAddress().base_info.poi_id));

        // After the pick the page is back in map mode, with the camera moved to the picked
        // latitude.
        assertEquals(AddressStates.MODE_MAP, page.addressState);
        assertEquals(picked.base_info.lat, page.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(picked.base_info.poi_id, confirm(page).address.base_info.poi_id);
    }

    @Test
    public void withoutAStartPointTheCityListOpensAndConfirmStaysOff() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        // No start point and no city id, so the page has nowhere to put the pin.
        PoiSelectParam param = new PoiSelectParam();
        param.getUserInfoCallback = new UserInfoCallback();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent().setClassName(host, DepartureConfirmActivity.class.getName());
        intent.putExtra("ExtraAddressParam", param);
        DepartureConfirmActivity page = Robolectric.buildActivity(DepartureConfirmActivity.class, intent).setup().get();
        // A fixed 200 ms idle is used, since this test waits on no server answer.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(AddressStates.MODE_SELECT_CITY, page.addressState);
        assertEquals(View.VISIBLE, page.addressListContainer.getVisibility());
        assertEquals(page.getString(R.string.poi_one_address_no_location_permission),
                page.bottomButtonLayout.departureNameView.getText().toString());
        assertFalse(page.findViewById(R.id.confirm_departure).isEnabled());
        assertNull(page.departureAddress);
    }
}
