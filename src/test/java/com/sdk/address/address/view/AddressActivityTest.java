/*
 * Opens the address and city pages through AddressLauncher on a plain host Activity, takes each
 * Intent the host starts and builds the page from it with Robolectric. param builds the
 * AddressParam every test passes, and a city id of 0 makes the launcher start CityActivity first.
 * Tests needing server data call AddressRepositoryTest.poiServer and wait with idleUntil. The last
 * tests start AddressActivity directly from a hand-built Intent to check recreation and a tapped
 * recommendation.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.city.view.CityFragment;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;


/**
 * The address page as a caller opens it through the launcher: typed text brings the stand-in
 * POI server's suggestions; without a city the city page comes first, and a city page left
 * without a choice opens no address page when a later one is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * cityId goes both on the parameter and on its target address; 0 leaves the parameter without
     * a city.
     */
    private static AddressParam param(int cityId) {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        param.city_id = cityId;
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.city_id = cityId;
        target.lat = 39.9963;
        target.lng = 116.4806;
        param.targetAddress = target;
        return param;
    }

    /**
     * Each turn moves the main looper 100 ms of simulated time on, so delayed tasks run, and
     * sleeps 10 ms so other threads can progress; after 10 real seconds it returns without failing
     * and leaves the caller's assertions to report it.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void typedTextShowsSuggestionsFromThePoiServer() throws Exception {
        AddressRepositoryTest.poiServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressLauncher.getInstance(host).openAddressChecked(host, param(1), 1, false);
        // With a city set, the launcher starts AddressActivity directly, and that same Intent
        // builds the page.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());

        final AddressActivity page = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        idleUntil(() -> page.pois != null);
        // pois is cleared after the first list arrives so the next wait ends only on new results;
        // the query check keeps an answer for other text from ending it.
        page.pois = null;
        page.headerView.searchAddressEditText.setText("望京");
        idleUntil(() -> page.pois != null && !page.pois.isEmpty()
                && "望京".equals(page.addressParam.query));

        assertNotNull(page.pois);
        // The server must return exactly three matches, each with the typed text in its display
        // name.
        assertEquals(3, page.pois.size());
        for (int i = 0; i < page.pois.size(); i++) {
            assertTrue(page.pois.get(i).base_info.displayname.contains("望京"));
        }
    }

    @Test
    public void withoutACityTheCityPageComesFirst() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = param(0);
        AddressLauncher.getInstance(host).openAddressChecked(host, param, 1, false);
        Intent cityIntent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), cityIntent.getComponent().getClassName());

        CityActivity cityPage = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
        CityFragment fragment = (CityFragment) cityPage.getSupportFragmentManager().getFragments().get(0);
        android.widget.ListView list = (android.widget.ListView) fragment.getView();
        // beijing stays -1 if no row reads "北京市"; the count check only ensures the list has more
        // than one row.
        int beijing = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("北京市".equals(list.getAdapter().getItem(i))) {
                beijing = i;
            }
        }
        assertTrue(list.getAdapter().getCount() > 1);
        list.performItemClick(null, beijing, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The chosen city is written into the same AddressParam the test passed, and the host then
        // starts the address page.
        assertEquals(1, param.city_id);
        Intent addressIntent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), addressIntent.getComponent().getClassName());
    }

    @Test
    public void aCityPageLeftWithoutAChoiceOpensNoSecondAddressPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first city page is left with back: no city is chosen there.
        AddressLauncher.getInstance(host).openAddressChecked(host, param(0), 1, false);
        // This Intent is consumed but its page is never built, so no city is ever chosen for that
        // first request.
        Shadows.shadowOf(host).getNextStartedActivity();
        AddressLauncher.getInstance(host).openAddressChecked(host, param(0), 1, false);
        Intent cityIntent = Shadows.shadowOf(host).getNextStartedActivity();

        CityActivity cityPage = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
        CityFragment fragment = (CityFragment) cityPage.getSupportFragmentManager().getFragments().get(0);
        android.widget.ListView list = (android.widget.ListView) fragment.getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("北京市".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Exactly one address page follows the choice: the next started Intent is AddressActivity
        // and the one after is null.
        assertEquals(AddressActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRecreatedPageShowsTheRecommendationsAgain() throws Exception {
        AddressRepositoryTest.poiServer();
        // The page is built from this hand-made Intent, which carries the parameter under
        // "ExtraAddressParam".
        Intent intent = new Intent().setClassName("com.bralavan.chengxin", AddressActivity.class.getName())
                .putExtra("ExtraAddressParam", param(1));
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class, intent).setup();
        idleUntil(() -> controller.get().pois != null);
        int shown = controller.get().pois.size();

        controller.recreate();
        // pois is read straight after recreate with no idling, so the recreated page must show the
        // same number of entries at once.
        assertNotNull(controller.get().pois);
        assertEquals(shown, controller.get().pois.size());
    }

    @Test
    public void aPageOpenedWithRecommendationsReturnsTheTappedOne() throws Exception {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = "rec-1";
        RpcRecSug recSug = new RpcRecSug();
        recSug.search_id = "s-1";
        // One recommended POI with id "rec-1" is passed under "rec_sug_result", so row 0 of the
        // list is that entry.
        recSug.rec_poi_list = new ArrayList<>();
        recSug.rec_poi_list.add(new RpcPoi(info));
        Intent intent = new Intent().setClassName("com.bralavan.chengxin", AddressActivity.class.getName())
                .putExtra("ExtraAddressParam", param(1)).putExtra("rec_sug_result", recSug);
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();

        ListView list = page.findViewById(R.id.list_content);
        // The list wraps its adapter in a HeaderViewListAdapter, so the PoiAddressAdapter is
        // unwrapped before row 0's view is asked for.
        PoiAddressAdapter adapter = (PoiAddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.getView(0, null, list).performClick();
        // Clicking that row must set the page's result code to RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }
}
