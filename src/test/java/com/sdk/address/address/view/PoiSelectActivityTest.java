/*
 * Opens the POI select page through the launcher and checks its list against the stub POI server:
 * recommendations on open, matches for typed text, the tapped place returned as the page result,
 * and a stored list shown when the server is down. Two further tests cover a parameter without a
 * city or start point, where the page opens on its city list first. The last test binds adapter
 * rows on their own to check that each tag colour is kept per row. The parameter builder and
 * polling helper are public and static because other test classes reuse them.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.AddressLauncher;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import stubserver.poi.PoiServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The POI select page as a caller opens it through the launcher: it lists the POI server's
 * recommendations, typed text brings matching places, and a tapped place goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSelectActivityTest {

    /**
     * A start point in city 1 with name, city name and coordinates, used both as the start pair
     * and as the current address.
     */
    public static PoiSelectParam param() {
        PoiSelectParam param = new PoiSelectParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        param.city_id = 1;
        RpcPoiBaseInfo start = new RpcPoiBaseInfo();
        start.city_id = 1;
        start.city_name = "北京市";
        start.lat = 39.9963;
        start.lng = 116.4806;
        start.displayname = "望京SOHO";
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(start));
        param.currentAddress = start;
        return param;
    }

    /**
     * Returns after 10 s of wall time without failing; callers assert afterwards.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void typedTextListsPlacesAndTheTappedOneGoesBack() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressLauncher.getInstance(host).openPoiSelect(host, param(), 7, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PoiSelectActivity.class.getName(), intent.getComponent().getClassName());

        final PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        // The recommendations fill the list on open, before anything is typed.
        idleUntil(() -> page.bottomListContainer.poiList != null);
        assertTrue(page.bottomListContainer.poiList.size() > 0);

        // Cleared so the wait below ends only on the result for the typed text.
        page.bottomListContainer.poiList = null;
        page.headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("望京");
        // Both the fresh list and the stored query are needed, so an earlier reply does not count.
        idleUntil(() -> page.bottomListContainer.poiList != null && "望京".equals(page.poiParam.query));
        assertEquals(3, page.bottomListContainer.poiList.size());
        for (RpcPoi poi : page.bottomListContainer.poiList) {
            assertTrue(poi.base_info.displayname.contains("望京"));
        }

        ListView list = page.findViewById(com.sdk.address.R.id.way_point_list_content);
        RpcPoi first = page.bottomListContainer.poiList.get(0);
        // The list has header views, so the wrapped adapter is unwrapped to index places from 0.
        PoiSelectAdapter adapter = (PoiSelectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        android.view.View row = adapter.getView(0, null, list);
        // The tap goes to the sweep_view inside the row, which is the element the test expects to
        // carry the pick.
        row.findViewById(com.sdk.address.R.id.sweep_view).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(page);
        // A tapped place finishes the page at once with RESULT_OK and the place under
        // "ExtraAddressResult".
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AddressResult result = (AddressResult) shadow.getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals(first.base_info.poi_id, result.address.base_info.poi_id);
    }

    @Test
    public void withThePoiServerDownThePageShowsThePlacesStoredBefore() throws Exception {
        AppHost.start();
        PoiServer server = AddressRepositoryTest.poiServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Written into the host's files dir before the first open, setting the toggle named in the
        // JSON to allow, so the page runs with it on.
        try (FileWriter w = new FileWriter(new File(host.getFilesDir(), "apollo_toggles.json"))) {
            w.write("{\"gray_map_use_recsug_cache\": {\"allow\": true}}");
        }
        PoiSelectParam param = param();
        // The same parameter, phone number included, is used for both visits.
        param.phoneNum = "13800000000";
        List<List<String>> shown = new ArrayList<>();
        try {
            // Visit 0 runs with the server up; visit 1 runs after it is stopped, so anything shown
            // then cannot come from the server.
            for (int visit = 0; visit < 2; visit++) {
                shown.add(new ArrayList<>());
                AddressLauncher.getInstance(host).openPoiSelect(host, param, 7, false);
                Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
                final PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
                idleUntil(() -> page.bottomListContainer.poiList != null);
                for (RpcPoi poi : page.bottomListContainer.poiList) {
                    shown.get(visit).add(poi.base_info.displayname);
                }
                if (visit == 0) {
                    // The recommendations are stored as they come; then the server goes away.
                    server.stop();
                }
            }
        } finally {
            // Always runs, even when an assertion above throws: a new server on the old port is
            // started and put in the shared field so later tests find one running.
            AddressRepositoryTest.server = new PoiServer(URI.create(server.baseUrl()).getPort()).start();
        }
        assertFalse(shown.get(0).isEmpty());
        // Visit 1 must list the same names in the same order as visit 0.
        assertEquals(shown.get(0), shown.get(1));
    }

    @Test
    public void withoutACityTheCityListComesFirstAndThePickedCityIsSearched() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        // No city id and no start point are set here.
        PoiSelectParam param = new PoiSelectParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressLauncher.getInstance(host).openPoiSelect(host, param, 7, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        final PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        // Without a city the page shows the city list, and the address box cannot take focus until
        // a city is chosen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(com.sdk.address.R.id.poi_select_city_list).getVisibility());
        assertFalse(page.headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().isFocusable());

        page.headerView.getCurrentFocusCityAddressItem().getSearchCityEditTextErasable().setText("上海");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView cities = (ListView) page.cityFragment.getView();
        // Typing "上海" into the city box filters the list down to the single row "上海市".
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("上海市", cities.getAdapter().getItem(0));

        cities.performItemClick(null, 0, 0);
        // Choosing the city hides the list, makes the address box focusable and loads places for
        // it.
        idleUntil(() -> page.bottomListContainer.poiList != null);
        assertEquals(View.GONE, page.findViewById(com.sdk.address.R.id.poi_select_city_list).getVisibility());
        assertTrue(page.headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().isFocusable());
        // The picked city sets city id 4 on the page parameter, and every listed place must carry
        // the same id.
        assertEquals(4, page.poiParam.city_id);
        assertFalse(page.bottomListContainer.poiList.isEmpty());
        for (RpcPoi poi : page.bottomListContainer.poiList) {
            assertEquals(4, poi.base_info.city_id);
        }
    }

    @Test
    public void anEndPointWithoutCityNameOpensThePage() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = param();
        // Only an end point is given, with coordinates and a name but no city id or city name.
        param.startPoiAddressPair = null;
        RpcPoiBaseInfo end = new RpcPoiBaseInfo();
        end.lat = 39.90943;
        end.lng = 116.46003;
        end.displayname = "国贸商城";
        param.endPoiAddressPair = new PoiSelectPointPair(new RpcPoi(end));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressLauncher.getInstance(host).openPoiSelect(host, param, 7, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();

        // Without a start point the page opens on the city list.
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Opening must not fail on the end point's missing city; the page shows the city list
        // because there is no start point.
        assertEquals(View.VISIBLE, page.findViewById(com.sdk.address.R.id.poi_select_city_list).getVisibility());
    }

    @Test
    public void eachRowKeepsItsOwnTagColour() throws Exception {
        AppHost.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<RpcPoi> pois = new ArrayList<>();
        // "#FF0000" reads as Color.RED; the second value is in a short form.
        for (String colour : new String[]{"#FF0000", "#0F0"}) {
            RpcPoiBaseInfo info = new RpcPoiBaseInfo();
            info.displayname = "望京SOHO";
            info.poi_tag = new ArrayList<>();
            RpcPoiBaseInfoTag tag = new RpcPoiBaseInfoTag();
            tag.name = "推荐";
            tag.backgroundColor = colour;
            info.poi_tag.add(tag);
            pois.add(new RpcPoi(info));
        }
        PoiSelectAdapter adapter = new PoiSelectAdapter(host);
        // Data is set on the adapter alone, without a page, so only row binding is exercised.
        adapter.setData(true, pois, null);
        ListView list = new ListView(host);
        // The second row's colour is one the parser can't read; binding it leaves the first red.
        View first = adapter.getView(0, null, list);
        // Binding row 1 into a new view must not change row 0's tag background; a drawable shared
        // between rows would let it.
        adapter.getView(1, null, list);
        GradientDrawable tag = (GradientDrawable) first.findViewById(com.sdk.address.R.id.cf_tag).getBackground();
        assertEquals(Color.RED, tag.getColor().getDefaultColor());
    }
}
