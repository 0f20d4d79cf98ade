/*
 * Runs the self-pickup map page against a ShopGatewayServer from ShopGatewayApiTest.gateway(). The
 * page is opened either through the mini program bridge or directly with a SelfPickupPageParameter
 * extra. Gateway answers reach the page asynchronously, so waitFor polls a condition, sleeping and
 * idling the main looper, before any card is read. Cards are found by their tvSiteName text among
 * the attached rows of the MapCardView's inner list. NetConfig.baseUrl and the user session are
 * static state: one test redirects the URL and restores it in finally, and another relies on the
 * site it submitted becoming the current site on the next opening.
 */
package com.bralavan.chengxin.mall.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.UserSessionStore;
import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.map.view.MapCardView;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.ui.MainActivity;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.bralavan.chengxin.ui.miniapp.MacaroonDiminaBridgeModule;
import com.bralavan.chengxin.core.views.map.CXMapView;
import com.didi.common.map.model.LatLng;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.webview.callback.JsCallback;
import com.didi.drouter.api.DRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The self-pickup map with list cards, as the mini program opens it through its bridge
 * (openPickupSiteMapPage): nearby sites from the shop gateway stand-in as cards and markers, a
 * card pick moves the map, the submitted site goes back to the mini program's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfPickupSiteMapActivityTest {

    /**
     * Points MMKV's private static rootDir, via reflection, at an mmkv folder under the app's
     * files directory. It then routes /openTab and builds MainActivity from the intent that route
     * started, since Robolectric only records that intent.
     */
    private static MainActivity openMiniProgramHost() throws Exception {
        Application app = AppHost.start();
        java.lang.reflect.Field rootDir = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        rootDir.setAccessible(true);
        rootDir.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        DRouter.build("/openTab").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The site cards live in the RecyclerView inside the card view's content container, not
     * directly in the MapCardView.
     */
    private static RecyclerView siteList(Activity page) {
        MapCardView card = page.findViewById(R.id.mapCardView);
        return card.getContentContainer().getRecycleView();
    }

    /** Waits for the gateway's answer to reach the main thread. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, which is about five seconds in total, idling the main
        // looper after each sleep so posted results run. The last check fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Scans only the attached children, so a card scrolled out of view is not found. Rows without
     * a tvSiteName, such as dividers, are skipped, and null means no card matched.
     */
    private static View cardOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvSiteName);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theMiniProgramPicksASiteFromTheCardsAndGetsItBack() throws Exception {
        // The gateway is started before the host so the page's site requests have a server to
        // answer them.
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        MainActivity host = openMiniProgramHost();
        // The mini program container is reached through MainActivity's companion. The bridge
        // module is looked up by its registered name and cast to its class to call
        // openPickupSiteMapPage.
        DMMina mina = MainActivity.Companion.getDmMina();
        MacaroonDiminaBridgeModule module = (MacaroonDiminaBridgeModule)
                mina.getModuleEntry("MacaroonDiminaBridgeModule").getInstance(mina);
        final Object[] received = new Object[1];
        // Sites are listed around this point; cityId 1 and cityName travel with it.
        JSONObject point = new JSONObject().put("lat", 39.9005).put("lng", 116.4005)
                .put("cityId", 1).put("cityName", "北京市");
        // The callback runs only later, when the page's result is handed back to the host, so it
        // just stores what it receives.
        module.openPickupSiteMapPage(point, new JsCallback() {
            @Override
            public void onResult(Object result) {
                received[0] = result;
            }
        });

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelfPickupSiteMapActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page is started for result with request code 201, and the same started intent is
        // used below when the result is returned to the host.
        assertEquals(201, started.requestCode);
        SelfPickupSiteMapActivity page = Robolectric.buildActivity(SelfPickupSiteMapActivity.class,
                started.intent).setup().get();

        // The sites near the point, nearest first, after the "nearby" divider; one marker each.
        RecyclerView list = siteList(page);
        waitFor(() -> cardOf(list, "和平路自提点") != null);
        assertNotNull(cardOf(list, "幸福里自提点"));
        CXMapView mapView = page.findViewById(R.id.mapView);
        final com.didi.common.map.Map[] map = new com.didi.common.map.Map[1];
        // The map is delivered asynchronously; idling the looper runs the callback so the markers
        // can be counted.
        mapView.getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        assertEquals(3, map[0].getMarkers().size());

        // Picking a card centres the map on its site; submitting sends it to the gateway.
        cardOf(list, "和平路自提点").performClick();
        ShadowLooper.idleMainLooper();
        // After the card is picked, the camera target is the site's coordinates 39.91, 116.41
        // rather than the opening point 39.9005, 116.4005.
        assertEquals(new LatLng(39.91, 116.41), map[0].getCameraPosition().target);
        page.findViewById(R.id.btnSubmit).performClick();
        // Submitting waits on the gateway before the page finishes, so the test polls isFinishing
        // instead of checking it at once.
        waitFor(page::isFinishing);

        // The result goes back to the mini program's callback through the host's onActivityResult.
        ShadowActivity shadowPage = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadowPage.getResultCode());
        // Robolectric does not return results by itself, so the page's result code and intent are
        // handed to the host. The host's onActivityResult then invokes the stored JsCallback.
        shadowOf(host).receiveResult(started.intent, shadowPage.getResultCode(), shadowPage.getResultIntent());
        // The callback receives a JSONObject whose uid, name and cityId are read as strings;
        // cityId comes back as "1".
        JSONObject sent = (JSONObject) received[0];
        assertNotNull(sent);
        assertEquals("9002", sent.getString("uid"));
        assertEquals("和平路自提点", sent.getString("name"));
        assertEquals("1", sent.getString("cityId"));
    }

    /**
     * Opens the page directly, skipping the bridge, with a city 1 parameter at the given point. It
     * uses the key_selfpickup_result extra, the same key under which the finished page returns the
     * chosen SelfPickupInfo.
     */
    private static SelfPickupSiteMapActivity openAt(Application app, double lat, double lng) {
        SelfPickupPageParameter param = new SelfPickupPageParameter();
        param.latitude = lat;
        param.longitude = lng;
        param.cityId = 1;
        param.cityName = "北京市";
        Intent intent = new Intent(app, SelfPickupSiteMapActivity.class).putExtra("key_selfpickup_result", param);
        return Robolectric.buildActivity(SelfPickupSiteMapActivity.class, intent).setup().get();
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewAndRetryLoadsTheCards() throws Exception {
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        // Saves the live base URL, then starts and stops a server on port 0 to get an address
        // where nothing listens, so the first load fails.
        String live = NetConfig.baseUrl;
        ShopGatewayServer gone = new ShopGatewayServer(0).start();
        gone.stop();
        NetConfig.baseUrl = gone.baseUrl();
        try {
            SelfPickupSiteMapActivity page = openAt(app, 39.9005, 116.4005);
            // The failure also arrives asynchronously, so the test waits for the error container
            // to become visible before checking the other views.
            View netError = page.findViewById(R.id.rlNetErrorCotainer);
            waitFor(() -> netError.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.mapCardView).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.rlEmptyCotainer).getVisibility());
            // Nothing to submit yet.
            page.findViewById(R.id.btnSubmit).performClick();
            assertTrue(ShadowToast.showedToast(page.getString(R.string.self_pickup_no_select_submit)));
            assertFalse(page.isFinishing());

            // The live URL is restored before the retry so the reload reaches the gateway; the
            // finally block restores it again in case an assertion throws first.
            NetConfig.baseUrl = live;
            page.findViewById(R.id.btnNetErrorRetry).performClick();
            waitFor(() -> cardOf(siteList(page), "幸福里自提点") != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.mapCardView).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.selfPickupErrView).getVisibility());
        } finally {
            NetConfig.baseUrl = live;
        }
    }

    @Test
    public void aSiteInAnotherCityIsSubmittedOnlyAfterTheUserConfirms() throws Exception {
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        // The user's site becomes one in city 1.
        SelfPickupSiteMapActivity first = openAt(app, 39.9005, 116.4005);
        waitFor(() -> cardOf(siteList(first), "幸福里自提点") != null);
        // Submitting this site records it as the user's site, which makes its card show
        // tvSiteCurrent on the next opening.
        cardOf(siteList(first), "幸福里自提点").performClick();
        first.findViewById(R.id.btnSubmit).performClick();
        waitFor(first::isFinishing);

        // Next time it is the current site's card; a site in city 2 asks before it is submitted.
        SelfPickupSiteMapActivity page = openAt(app, 39.9295, 116.4295);
        RecyclerView list = siteList(page);
        waitFor(() -> cardOf(list, "北门自提点") != null);
        assertEquals(View.VISIBLE, cardOf(list, "幸福里自提点").findViewById(R.id.tvSiteCurrent).getVisibility());
        cardOf(list, "北门自提点").performClick();
        page.findViewById(R.id.btnSubmit).performClick();
        // The picked site is in city 2 while the current site is in city 1, so submitting shows a
        // confirm dialog instead of finishing. The negative button closes the dialog and leaves
        // the page open.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertFalse(page.isFinishing());

        // On the second submit the positive button confirms. The page finishes with SelfPickupInfo
        // uid 9003, and the session's city id becomes 2.
        page.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(page::isFinishing);
        SelfPickupInfo chosen = (SelfPickupInfo) shadowOf(page).getResultIntent()
                .getSerializableExtra("key_selfpickup_result");
        assertEquals("9003", chosen.getUid());
        assertEquals(2, UserSessionStore.getInstance().getCityId());
    }

    @Test
    public void theCardStaysExpandedWhenDraggedALittleDown() throws Exception {
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        SelfPickupSiteMapActivity page = openAt(AppHost.start(), 39.9005, 116.4005);
        waitFor(() -> cardOf(siteList(page), "幸福里自提点") != null);
        MapCardView card = page.findViewById(R.id.mapCardView);
        // The card's first child is taken as the outer list. smoothScrollBy on it plays a drag of
        // one eighth of its height towards collapsed.
        RecyclerView outer = (RecyclerView) card.getChildAt(0);
        // The value stays -1 unless onStateChanged fires, so the check shows that no state change
        // was reported.
        int[] states = {-1};
        card.setOnCardStateChangListener(new MapCardView.MapCardStateListener() {
            public void onBottomReached() { }
            public void onStateChanged(int state) { states[0] = state; }
            public void onItemSelected(int position, SelfPickupInfo info) { }
        });
        // An eighth of the way towards collapsed, then let go: the card settles back expanded.
        outer.smoothScrollBy(0, -outer.getHeight() / 8);
        // Two seconds of main-looper time let the smooth scroll and any settle run to completion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, states[0]);
        // The content container is still the outer list's first child, which is taken as the card
        // still being expanded.
        assertEquals(card.getContentContainer(), outer.getChildAt(0));
    }

    @Test
    public void aPlacePickedInTheSearchReloadsTheSitesAroundIt() throws Exception {
        ShopGatewayServer gateway = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        SelfPickupSiteMapActivity page = openAt(app, 39.9005, 116.4005);
        waitFor(() -> cardOf(siteList(page), "幸福里自提点") != null);

        // The search page hands back a place 100 km away: no site is near it.
        AddressResult far = new AddressResult();
        far.address = new RpcPoi();
        far.address.base_info = new RpcPoiBaseInfo();
        far.address.base_info.displayname = "远郊";
        far.address.base_info.lat = 40.80;
        far.address.base_info.lng = 116.40;
        // Calls onActivityResult directly with request code 151 and an ExtraAddressResult, as the
        // search page would. The page then shows the place name, and its parameter moves to
        // latitude 40.80.
        page.onActivityResult(151, Activity.RESULT_OK, new Intent().putExtra("ExtraAddressResult", far));
        assertEquals("远郊", ((TextView) page.findViewById(R.id.tvPickupSearch)).getText().toString());
        assertEquals(40.80, page.getPageParameter().getLat(), 1e-9);
        // The old sites go; what stays is the empty view, or only the card of the user's own site
        // (the gateway's current site, when one was chosen before).
        View errView = page.findViewById(R.id.selfPickupErrView);
        View empty = page.findViewById(R.id.rlEmptyCotainer);
        // Either outcome ends the wait: the empty view becomes visible, or the error view is gone
        // and the list has at least one row.
        waitFor(() -> empty.getVisibility() == View.VISIBLE
                || errView.getVisibility() == View.GONE && siteList(page).getChildCount() > 0);
        RecyclerView list = siteList(page);
        // Every row left must be either the current-site card or the footer row, so none of the
        // old nearby sites survives the reload.
        for (int i = 0; i < list.getChildCount(); i++) {
            View current = list.getChildAt(i).findViewById(R.id.tvSiteCurrent);
            assertTrue(current != null && current.getVisibility() == View.VISIBLE
                    || list.getChildAt(i).findViewById(R.id.tvFooter) != null);
        }
    }
}
