package com.bralavan.chengxin.template.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.bralavan.chengxin.template.tangram.tkcomponent.CXCartOperateView;
import com.didi.unifylogin.session.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The cart button on a goods card of the home feed: add to cart, then more and fewer, each
 * change kept by the shop gateway and shown on the card and in the cart badge.
 */
// A tall screen: the home cards above the goods (search, pickup, tabs, banner) leave the first
// goods row on it.
@Config(qualifiers = "h960dp")
@RunWith(RobolectricTestRunner.class)
public class HomeFeedCartTest {

    private static void cartButtons(View view, List<CXCartOperateView> out) {
        if (view instanceof CXCartOperateView) {
            out.add((CXCartOperateView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cartButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the view shows the text or a few seconds have passed. */
    private static String waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !(view.isShown() && text.contentEquals(view.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void addToCartAndChangeTheQuantityOnAFeedCard() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        LoginSession.getInstance().saveTicket("passport-ticket-feed-cart");
        MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
        MacaroonLoginHelper.loginByToken(login);
        login.await();
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
        List<CXCartOperateView> buttons = new ArrayList<>();
        for (int i = 0; i < 300 && buttons.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            buttons.clear();
            cartButtons(home.getWindow().getDecorView(), buttons);
        }
        // The feed's goods in order: apples, bananas, oranges (sold out).
        CXCartOperateView bananas = buttons.get(1);
        TextView count = bananas.findViewById(R.id.goods_count);
        TextView badge = home.findViewById(R.id.tv_shop_cart_num);

        bananas.findViewById(R.id.add_to_cart).performClick();
        assertEquals("1", waitFor(count, "1"));
        assertEquals("1", waitFor(badge, "1"));
        bananas.findViewById(R.id.add_goods).performClick();
        assertEquals("2", waitFor(count, "2"));
        assertEquals("2", waitFor(badge, "2"));
        bananas.findViewById(R.id.minus_goods).performClick();
        assertEquals("1", waitFor(count, "1"));
        assertEquals("1", waitFor(badge, "1"));

        assertFalse(buttons.get(2).findViewById(R.id.add_to_cart).isEnabled());
    }
}
