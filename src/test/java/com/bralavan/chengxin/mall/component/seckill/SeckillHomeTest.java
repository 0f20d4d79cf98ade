/*
 * Robolectric test of the flash-sale card, plus helpers that other home tests reuse. find searches
 * a view tree for a view of a given class. homeCard opens NativeMainActivity once per array slot,
 * optionally signed in with a passport ticket, then idles and scrolls the home list until a card
 * and a content view inside it are shown. The test opens the home as a visitor and checks prices
 * and the sale count. It then signs in through the login pages that add-to-cart starts, finds the
 * card again in the same home, and checks that adding goods changes each item's count and the
 * home's cart badge.
 */
package com.bralavan.chengxin.mall.component.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.didi.unifylogin.PhoneLoginTest;
import com.didi.unifylogin.session.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import passport.PassportStandIn;
import stubserver.shopgw.ShopGatewayServer;

/**
 * The home's flash sale card: the gateway's flash-sale goods at their flash prices, sold-out goods
 * last and not addable; a visitor's add to cart leads to the login pages, and once signed in adding
 * goods puts them in the gateway cart (card count and cart badge).
 */
@RunWith(RobolectricTestRunner.class)
public class SeckillHomeTest {

    /** The first view of this class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so a match at the root wins; children
        // are then searched depth-first in order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the home against the gateway stand-in and scrolls the feed until a card of this class
     * is shown with its content.
     */
    public static <T extends View> T homeCard(NativeMainActivity[] home, Class<T> type, int contentId) throws Exception {
        // A fixed ticket is saved so that the home opens signed in; tests that need a visitor call
        // the four-argument form with null.
        return homeCard(home, type, contentId, "passport-ticket-home-cards");
    }

    /** The same for a user signed in with this passport ticket, or a visitor (null); an open home is searched again. */
    public static <T extends View> T homeCard(NativeMainActivity[] home, Class<T> type, int contentId, String ticket) throws Exception {
        // home[0] is both input and output: when it already holds an activity, no app or activity
        // is started and only the search below runs, which is how a card is found again after
        // signing in.
        if (home[0] == null) {
            ShopGatewayServer server = ShopGatewayApiTest.gateway();
            AppHost.start();
            MacaroonLoginHelperTest.useGateway(server.baseUrl());
            if (ticket != null) {
                // With a ticket, the session is stored and loginByToken is awaited through the
                // Outcome before the activity is built, so the home starts already signed in.
                LoginSession.getInstance().saveTicket(ticket);
                MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
                MacaroonLoginHelper.loginByToken(login);
                login.await();
            }
            // setup runs create, start and resume, and visible attaches the window, so isShown can
            // become true for the card's views.
            home[0] = Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
        }
        RecyclerView list = home[0].findViewById(R.id.rv_home);
        // Up to 300 rounds of about 20 ms each; every round idles the main looper so that posted
        // data and layout run before the tree is searched.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T card = find(home[0].getWindow().getDecorView(), type);
            // Both the card and the given content view must be shown, so a card not yet showing
            // that content is not returned; contentId must exist inside the card, or isShown is
            // called on null.
            if (card != null && card.isShown() && card.findViewById(contentId).isShown()) {
                return card;
            }
            // The list scrolls 100 px only while no card is found and the list has children, which
            // makes RecyclerView bind further items; once the card exists, the loop just waits for
            // its content.
            if (card == null && list.getChildCount() > 0) {
                list.scrollBy(0, 100);
            }
            Thread.sleep(20);
        }
        // Reached after about six seconds without the card and its content shown.
        return null;
    }

    private static String waitFor(TextView view, String text) throws InterruptedException {
        // Stops as soon as the view is shown with exactly this text, or after 300 rounds;
        // contentEquals compares the CharSequence directly.
        for (int i = 0; i < 300 && !(view.isShown() && text.contentEquals(view.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A view that is not shown yields an empty string, so a hidden view never matches the
        // expected text.
        return view.isShown() ? view.getText().toString() : "";
    }

    private static String price(RecyclerView goods, int position) {
        // The item at this adapter position must be bound, or the view holder is null and this
        // call throws.
        return ((TextView) goods.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.price_current)).getText().toString();
    }

    @Test
    public void aVisitorSignsInFromAddToCartThenAddsTwoGoodsAndTheCountFollows() throws Exception {
        NativeMainActivity[] home = new NativeMainActivity[1];
        // A null ticket opens the home for a visitor; the card is returned only once
        // content_layout is shown.
        SeckillView seckill = homeCard(home, SeckillView.class, R.id.content_layout, null);
        assertNotNull(seckill);
        // Obtained before add-to-cart because the login pages driven below sign in against it; it
        // is stopped at the end of the test.
        PassportStandIn passport = PhoneLoginTest.passport(home[0].getApplication());
        RecyclerView goods = seckill.findViewById(R.id.rv_second_kill);
        // Lets the goods list lay out, so view holders exist for positions 0 to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, goods.getAdapter().getItemCount());
        // Apples and potatoes at their flash prices, the sold-out oranges last.
        assertEquals("6.9", price(goods, 0));
        assertEquals("1.9", price(goods, 1));
        assertEquals("5.5", price(goods, 2));
        View apples = goods.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("￥9.9", ((TextView) apples.findViewById(R.id.price_origin)).getText().toString());
        assertEquals("500人正在抢购", ((TextView) seckill.findViewById(R.id.tv_flash_sell_count)).getText().toString());

        // A visitor's add to cart opens the login pages; the home reloads signed in.
        apples.findViewById(R.id.btn_add_to_cart).performClick();
        // The login pages were started from the application, so their intent is read from its
        // shadow and signed in with this cell.
        PhoneLoginTest.signInOnThePages(shadowOf(home[0].getApplication()).getNextStartedActivity(), passport, "13700000007");
        PhoneLoginTest.until(() -> LoginManager.getInstance().isLogin());
        // home[0] already holds the activity, so homeCard only searches again and waits for the
        // card; the card and goods list are looked up anew after the reload.
        seckill = homeCard(home, SeckillView.class, R.id.content_layout, null);
        goods = seckill.findViewById(R.id.rv_second_kill);
        shadowOf(Looper.getMainLooper()).idle();
        View oranges = goods.findViewHolderForAdapterPosition(2).itemView;
        // Position 2 is the sold-out item: its sold-out mark is shown and its add button is
        // disabled.
        assertTrue(oranges.findViewById(R.id.sold_out).isShown());
        assertFalse(oranges.findViewById(R.id.btn_add_to_cart).isEnabled());

        apples = goods.findViewHolderForAdapterPosition(0).itemView;
        apples.findViewById(R.id.btn_add_to_cart).performClick();
        // The add goes through the gateway, so waitFor idles until the item's own count and then
        // the home's badge show the new value.
        assertEquals("1", waitFor(apples.findViewById(R.id.tvShoppintCartCount), "1"));
        assertEquals("1", waitFor(home[0].findViewById(R.id.tv_shop_cart_num), "1"));
        View potatoes = goods.findViewHolderForAdapterPosition(1).itemView;
        potatoes.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("1", waitFor(potatoes.findViewById(R.id.tvShoppintCartCount), "1"));
        // The badge counts goods across the cart, so a second distinct goods raises it to 2 while
        // each item's own count stays at 1.
        assertEquals("2", waitFor(home[0].findViewById(R.id.tv_shop_cart_num), "2"));
        passport.stop();
    }
}
