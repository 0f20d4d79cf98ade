/*
 * Robolectric tests of the home's new-person card for two signed-in users. openHomeSignedIn points
 * the login helper at the gateway server, drives the login pages with a cell and then opens
 * NativeMainActivity. waitForText repeatedly idles the main looper, locates the card with findCard
 * and gathers its visible texts with texts, until the wanted text appears. The first test checks
 * the goods and coupon texts and that tapping a goods starts its page. The second test checks that
 * the card is present but has no items and no height.
 */
package com.bralavan.chengxin.mall.component.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.didi.unifylogin.PhoneLoginTest;
import com.didi.unifylogin.api.OneLoginFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import passport.PassportStandIn;
import stubserver.shopgw.ShopGatewayServer;

/**
 * The new-person card of the home feed: the gateway's new-user goods and the card's coupon pack
 * for a new user (a cell the gateway's data lists as new) signed in on the login pages, a tap on a
 * goods opening its page; no card for a user who is not new.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPersonViewTest {

    /** Signs the cell in on the login pages, as a user does; the gateway asks the passport who it is. */
    private static NativeMainActivity openHomeSignedIn(String cell) throws Exception {
        // The gateway comes first because its base url is handed to the login helper;
        // AppHost.start sets up the application that the passport and login pages use.
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        MacaroonLoginHelperTest.useGateway(server.baseUrl());
        PassportStandIn passport = PhoneLoginTest.passport(app);
        // startLogin launches the login pages from the application, so the started intent is read
        // from the application's shadow and then driven with the given cell.
        OneLoginFacade.getAction().startLogin(app);
        PhoneLoginTest.signInOnThePages(shadowOf(app).getNextStartedActivity(), passport, cell);
        // Login finishes asynchronously, so the home is built only after LoginManager reports a
        // login and therefore opens for a signed-in user.
        PhoneLoginTest.until(() -> LoginManager.getInstance().isLogin());
        return Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
    }

    /**
     * Depth-first search in child order that returns the first NewPersonView it meets, or null
     * when the tree has none.
     */
    private static NewPersonView findCard(View view) {
        if (view instanceof NewPersonView) {
            return (NewPersonView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NewPersonView card = findCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, so texts under GONE or INVISIBLE
        // parents are never collected; empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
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

    /** Runs the main looper until the card shows the text or a few seconds have passed. */
    private static List<String> waitForText(NativeMainActivity home, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // Up to 300 rounds of an idle plus a 20 ms sleep, about six seconds; the sleep gives
        // background work time to post its results before the next idle.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt every round, so after a timeout it holds the last round's texts,
            // which the callers print in their failure messages.
            shown.clear();
            NewPersonView card = findCard(home.getWindow().getDecorView());
            if (card != null) {
                texts(card, shown);
            }
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(20);
        }
        return shown;
    }

    @Test
    public void aNewUserSeesTheNewPersonGoodsAndCouponsAndOpensAGoods() throws Exception {
        NativeMainActivity home = openHomeSignedIn("13700000001");
        // Waits for the first goods title only; the other texts are asserted from the same
        // snapshot, so they must be visible in that same round.
        List<String> shown = waitForText(home, "红富士苹果 1kg");
        // The gateway's new-user goods, and the card's coupon pack: 10 off the first order and
        // 20.5 back, 30 in all.
        assertTrue(shown.toString(), shown.containsAll(List.of("红富士苹果 1kg", "1.99", "9.90", "香蕉 500g", "0.99")));
        assertTrue(shown.toString(), shown.containsAll(List.of("共30元新人券", "10", "20.5")));

        NewPersonView card = findCard(home.getWindow().getDecorView());
        // Adapter position 1 must be laid out by the idling in waitForText, because
        // findViewHolderForAdapterPosition returns null for an item that is not bound; goodsId
        // 1002 is expected for it.
        card.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The application's shadow is tried first and then the activity's, because the card may
        // start the page from either context.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (page == null) {
            page = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(page);
        assertTrue(page.getStringExtra("webview_url"),
                page.getStringExtra("webview_url").endsWith("#/pages/goodsItem/goods/goods?goodsId=1002"));
    }

    @Test
    public void aUserWhoIsNotNewGetsNoNewPersonCard() throws Exception {
        NativeMainActivity home = openHomeSignedIn("13700000009");
        NewPersonView card = null;
        // Waits only for the card view to exist, up to 300 rounds; for this user it stays in the
        // feed.
        for (int i = 0; i < 300 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            card = findCard(home.getWindow().getDecorView());
            Thread.sleep(20);
        }
        assertNotNull(card);
        // One more idle lets posted work and layout run before the height and item count are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The card's cell stays in the feed, empty and without height.
        assertEquals(0, card.getHeight());
        assertEquals(0, card.adapter.getItemCount());
    }
}
