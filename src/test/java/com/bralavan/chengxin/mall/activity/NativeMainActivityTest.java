/*
 * Drives the native home screen against a local shop gateway server, covering the feed, the search
 * bar and pickup header, error and retry, pull to refresh, paging, the login bar and the cart
 * totals. Each test starts the app, points the network layer at a server's base url with
 * useGateway, builds NativeMainActivity and waits on the main looper for network results. texts
 * flattens the visible view tree into its strings in layout order, and waitForText polls that
 * list. Most assertions therefore compare on-screen text and its order rather than view internals.
 */
package com.bralavan.chengxin.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.location.LocateManager;
import com.bralavan.chengxin.location.DriverPositionStore;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.mall.map.SelfPickupSiteMapActivity;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.bralavan.chengxin.template.tangram.tkcomponent.CXCartOperateView;
import com.bralavan.chengxin.view.refresh.RefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.unifylogin.PhoneLoginTest;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.session.LoginSession;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import passport.PassportStandIn;
import stubserver.shopgw.ShopGatewayServer;

/**
 * The home screen as the guide opens it: the home template, the category tabs and the first feed
 * page come from the shop gateway stand-in.
 */
// A tall screen: the feed's goods come below the home cards.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class NativeMainActivityTest {

    /**
     * Walks the tree depth first, with children in index order, so the list follows layout order.
     * A view that is not VISIBLE, or a cart button, is skipped together with everything inside it,
     * and empty texts are left out.
     */
    private static void texts(View view, List<String> out) {
        // The goods' cart buttons (HomeFeedCartTest) are left out.
        if (view.getVisibility() != View.VISIBLE || view instanceof CXCartOperateView) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Points the app's gateway host at this base url (the host switch is read once a process). */
    private static void useGateway(String baseUrl) {
        // The comparison avoids rebuilding the service when a test asks for the host already set.
        // The new ApiServiceImpl is built only for what its constructor does, and it is not kept.
        if (!baseUrl.equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = baseUrl;
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
    }

    /** Runs the main looper until the screen shows the text or a few seconds have passed. */
    private static List<String> waitForText(Activity home, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // Up to 1000 rounds, each running the looper and then sleeping 20 ms, give background
        // requests about 20 seconds of sleep in all. The last snapshot is returned even when the
        // text never appeared, so callers still assert on it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(home.getWindow().getDecorView(), shown);
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(20);
        }
        return shown;
    }

    @Test
    public void homeShowsTheFeedFromTheShopGateway() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        useGateway(server.baseUrl());
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        List<String> shown = waitForText(home, "砂糖橘 1kg ¥7.80");
        // Below the search bar and the pickup header: the category tabs, then (after the home
        // cards) the first feed page (as far as the screen shows it).
        assertEquals(Arrays.asList("推荐", "水果", "蔬菜"),
                shown.subList(shown.indexOf("推荐"), shown.indexOf("推荐") + 3));
        // Each sublist starts at the first index of its leading text. If that text is missing,
        // indexOf gives -1 and subList throws instead of the assertion failing.
        assertEquals(Arrays.asList("红富士苹果 1kg ¥9.90", "香蕉 500g ¥4.50", "砂糖橘 1kg ¥7.80"),
                shown.subList(shown.indexOf("红富士苹果 1kg ¥9.90"), shown.indexOf("红富士苹果 1kg ¥9.90") + 3));
        // Once the feed shows, both the error view and the loading view must be gone.
        assertEquals(View.GONE, home.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cx_home_tangram_loading).getVisibility());
    }

    @Test
    public void homeShowsTheSearchBarThatOpensTheSearchPageAndTheSelfPickupHeader() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        useGateway(server.baseUrl());
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        // The search bar shows the gateway's first shading word.
        assertTrue(waitForText(home, "苹果").contains("苹果"));
        // Tapping it opens the web search page with the word shown.
        home.findViewById(R.id.search_layout).performClick();
        // The search page is the web container. The pattern checks only that a percent-encoded
        // keyword follows the search route, not the word itself.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("webview_url"), search.getStringExtra("webview_url")
                .matches(".*#/pages/search/index\\?keyword=%E.*"));
        // The pickup flow tells the header the chosen site.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("ACTION_CXSELFPICKKVIEW_TEXT")
                .putExtra("selfPickText", "幸福里自提点").putExtra("leaderId", "7001").putExtra("state", 3));
        // State 3 in the broadcast is the state whose header also shows the rest-state text
        // asserted below.
        List<String> shown = waitForText(home, "幸福里自提点");
        assertTrue(shown.toString(), shown.contains("幸福里自提点"));
        assertTrue(shown.contains(home.getString(R.string.self_pick_state_rest)));
        // Tapping the header opens the pickup site choice on the map, around the user's position.
        LocateManager.getInstance().lastLocation = null;
        // With the live fix cleared, the saved position is the one the map page is expected to
        // search around.
        DriverPositionStore.getInstance().savePosition(39.9005, 116.4005);
        // (The store writes in the background.)
        for (int i = 0; i < 500 && DriverPositionStore.getInstance().loadPosition() == null; i++) {
            Thread.sleep(10);
        }
        home.findViewById(R.id.self_pick_layout).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfPickupSiteMapActivity.class.getName(), pick.getComponent().getClassName());
        // It lists the gateway's sites near that position.
        Activity page = Robolectric.buildActivity(SelfPickupSiteMapActivity.class, pick).setup().get();
        // (The card list scrolls and snaps as it settles, so each site is waited for in turn.)
        assertTrue(waitForText(page, "幸福里自提点").contains("幸福里自提点"));
        assertTrue(waitForText(page, "和平路自提点").contains("和平路自提点"));
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewAndRetryLoadsTheFeed() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        // Port 0 gives the throwaway server a free port; stopping it at once leaves a base url
        // where nothing listens, so the first load fails.
        ShopGatewayServer gone = new ShopGatewayServer(0).start();
        gone.stop();
        useGateway(gone.baseUrl());
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        View errorView = home.findViewById(R.id.error_view);
        // Allows up to 300 rounds of 20 ms, about 6 seconds, for the failure to reach the screen.
        for (int i = 0; i < 300 && errorView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cx_home_tangram_loading).getVisibility());

        // The working server is switched in before the retry tap, so the reload goes to it.
        useGateway(server.baseUrl());
        home.findViewById(R.id.error_retry).performClick();
        assertTrue(waitForText(home, "香蕉 500g ¥4.50").contains("香蕉 500g ¥4.50"));
        for (int i = 0; i < 300 && errorView.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        ShopGatewayServer gone = new ShopGatewayServer(0).start();
        gone.stop();
        useGateway(gone.baseUrl());
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
        View errorView = home.findViewById(R.id.error_view);
        for (int i = 0; i < 300 && errorView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, errorView.getVisibility());

        useGateway(server.baseUrl());
        RefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // The drag below is built from multiples of this offset, so with an offset of 0 the
        // pointer would never move.
        assertTrue(refresh.getOffsetToRefresh() > 0);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        // Ten moves step the pointer down by 0.3 of the refresh offset each, and the release comes
        // at three times the offset. With an offset of 100 px, the last move is at y 300, well
        // past the refresh offset.
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    i * 0.3f * refresh.getOffsetToRefresh(), 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 3 * refresh.getOffsetToRefresh(), 0));
        assertTrue(waitForText(home, "香蕉 500g ¥4.50").contains("香蕉 500g ¥4.50"));
        for (int i = 0; i < 300 && errorView.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextFeedPage() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        useGateway(server.baseUrl());
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
        waitForText(home, "香蕉 500g ¥4.50");
        RecyclerView list = home.findViewById(R.id.rv_home);
        // The first page brings 20 of the 26 goods; scrolling to its end asks for the next page.
        List<String> shown = new ArrayList<>();
        // Each round jumps to whatever item is last at that moment, so when the next page arrives
        // the list moves on to the new end. The loop ends once both the last good and the no-more
        // text are on screen, or after 100 rounds of 500 ms of looper time.
        for (int i = 0; i < 100 && !(shown.contains("丝瓜 400g ¥3.40") && shown.contains(home.getString(R.string.home_no_more))); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.smoothScrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            shown.clear();
            texts(home.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("丝瓜 400g ¥3.40"));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.home_no_more)));
    }

    @Test
    public void theLoginBarSignsInAndShowsAgainAfterSignOut() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        android.app.Application app = AppHost.start();
        useGateway(server.baseUrl());
        PassportStandIn passport = PhoneLoginTest.passport(app);
        // Signing out first fixes the bar's starting state, whatever an earlier test left behind.
        LoginManager.getInstance().logout();
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        View bar = home.findViewById(R.id.login_panel);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.performClick();
        PhoneLoginTest.signInOnThePages(shadowOf(app).getNextStartedActivity(), passport, "13700000006");
        // until polls the condition; the login and the hidden bar must both hold at the same time.
        PhoneLoginTest.until(() -> LoginManager.getInstance().isLogin() && bar.getVisibility() == View.GONE);

        // Signing out as the settings page does brings the bar back.
        LoginManager.getInstance().logout();
        OneLoginFacade.getAction().signOut(app);
        PhoneLoginTest.until(() -> bar.getVisibility() == View.VISIBLE);
        passport.stop();
    }

    /** Puts goods in the signed-in user's cart at the gateway, as the cart pages do. */
    private static void addToCart(ShopGatewayServer server, String token, int goodsId, int number) throws Exception {
        // Sends a form-encoded POST to the gateway's cart endpoint; after the status check, the
        // response stream is closed to end the exchange.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/cart/changeShop").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("token=" + token + "&goods_id=" + goodsId + "&number=" + number)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void selectedCartShowsInTheBottomBarAndTheCartBadge() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        useGateway(server.baseUrl());
        // The saved ticket lets loginByToken obtain a login result, and its jwt becomes the token
        // that addToCart sends with each change.
        LoginSession.getInstance().saveTicket("passport-ticket-cart");
        MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
        MacaroonLoginHelper.loginByToken(login);
        String token = login.await().result.data.jwt;
        // Goods 1001 twice and 1002 once give the cart three pieces, which the badge is expected
        // to show.
        addToCart(server, token, 1001, 2);
        addToCart(server, token, 1002, 1);

        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        waitForText(home, "香蕉 500g ¥4.50");
        // The cart page tells the home which rows are selected (the web bridge's broadcast).
        ArrayList<ShopCart> selected = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"goods_id\":1001,\"stock_id\":5001,\"category_id\":2,\"selected\":true}]", ShopCart[].class)));
        // The selection names only goods 1001. Gson parses the rows into the same ShopCart type
        // the bridge sends, and the ArrayList travels as a Serializable extra.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.bralavan.chengxin.shop.select.update")
                .putExtra("com.bralavan.chengxin.shop.cart", selected));

        List<String> shown = waitForText(home, "已选3件");
        // The selected apples and the other row on sale: 2 x 9.90 + 4.50.
        assertTrue(shown.toString(), shown.contains("24.3"));
        TextView badge = home.findViewById(R.id.tv_shop_cart_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }
}
