package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.hybird.hybird.bottombar.MacaroonBottomBar;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.didi.unifylogin.session.LoginSession;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.shopgw.ShopGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ShopCartBridgeTest {

    /**
     * Posts a form to the gateway's /cart/changeShop as the signed-in user and requires HTTP 200.
     * Values are sent without URL encoding; closing the input stream completes the exchange.
     */
    private static void addToCart(ShopGatewayServer server, String token, int goodsId, int number) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/cart/changeShop").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("token=" + token + "&goods_id=" + goodsId + "&number=" + number)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void aPageAskingForTheCartGetsTheHomeBarsCartFromTheGateway() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        // When the gateway is not already the base URL, NetConfig is repointed and a new
        // ApiServiceImpl is created so requests are built against it.
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        // loginByToken exchanges this saved passport ticket for a jwt; await blocks until the
        // outcome arrives.
        LoginSession.getInstance().saveTicket("passport-ticket-webcart");
        MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
        MacaroonLoginHelper.loginByToken(login);
        String token = login.await().result.data.jwt;
        // The gateway cart now holds goods 1001 twice and 1002 once, three units in two rows.
        addToCart(server, token, 1001, 2);
        addToCart(server, token, 1002, 1);

        // The home's bottom bar reads the cart from the gateway; the cart page's selection comes
        // as the bridge's broadcast.
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        // The selection marks only goods 1001 as selected.
        ArrayList<ShopCart> selected = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"goods_id\":1001,\"stock_id\":5001,\"category_id\":2,\"selected\":true}]", ShopCart[].class)));
        // Polls up to 300 rounds of 20 ms, about six seconds, until the bottom bar's static
        // shopCarts holds both rows. The selection is resent every 25 rounds (0, 25, 50 and so on)
        // so a receiver registered after an earlier send still gets it.
        for (int i = 0; i < 300 && MacaroonBottomBar.shopCarts.size() < 2; i++) {
            if (i % 25 == 0) {
                LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.bralavan.chengxin.shop.select.update")
                        .putExtra("com.bralavan.chengxin.shop.cart", selected));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        WebLauncher.open(app, "https://alpha.example/cart.html", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HybridFragment page = (HybridFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        WebView webView = page.getWebView();
        String call = "fusion://invoke?module=ShopCartModule&method=checkShopCartCallback&callback_id=c1&args="
                + Uri.encode("[{}]");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.FusionCallback && window.FusionCallback(\"c1\",";
        assertTrue(answer, answer.startsWith(prefix));
        // The answer is the callback script. Stripping the prefix and the closing parenthesis
        // leaves the JSON object, whose goodsList is itself a JSON string and is parsed a second
        // time.
        JSONArray goods = new JSONArray(new JSONObject(answer.substring(prefix.length(), answer.length() - 1))
                .getString("goodsList"));
        // Both gateway rows come back and every row is selected, although the selection named only
        // 1001. The units add up to 2 + 1 = 3, and goods 1001 is first.
        assertEquals(answer, 2, goods.length());
        int units = 0;
        for (int i = 0; i < goods.length(); i++) {
            assertTrue("every row comes back selected", goods.getJSONObject(i).getBoolean("selected"));
            units += goods.getJSONObject(i).getInt("number");
        }
        assertEquals(1001, goods.getJSONObject(0).getInt("goods_id"));
        assertEquals(3, units);
    }

    /** Opens a goods page in the web container; returns its web view. */
    private static WebView goodsPage(Application app) {
        WebLauncher.open(app, "https://alpha.example/goods.html", false);
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HybridFragment page = (HybridFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        return page.getWebView();
    }

    @Test
    public void aPagesCartUpdatesAreToldToTheAppAsCartBroadcasts() throws Exception {
        Application app = AppHost.start();
        WebView webView = goodsPage(app);
        List<String> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as stock:goods count:cart count, with -9 for any
                // missing extra, so a missing field would show in the list.
                told.add(intent.getIntExtra("com.bralavan.chengxin.cart.stock.id", -9) + ":"
                        + intent.getIntExtra("com.bralavan.chengxin.cart.goods.cpunt", -9) + ":"
                        + intent.getIntExtra("com.bralavan.chengxin.cart.count", -9));
            }
        }, new IntentFilter("com.bralavan.chengxin.cart.update"));

        // Method names and their argument objects alternate, two entries per call.
        String[] calls = {
                "shopCartUpdate", "{\"stockId\":5001,\"goodCount\":3,\"cartCount\":7}",
                // Without a count the update is dropped.
                "shopCartUpdate", "{\"stockId\":5002,\"cartCount\":7}",
                // A batch removes each stock from the cart.
                "shopCartBatchUpdate", "{\"stockIds\":[5001,5003],\"cartCount\":2}",
                // A batch without its cart count sends nothing.
                "shopCartBatchUpdate", "{\"stockIds\":[5004]}"};
        // Stepping by two gives callback ids c0, c2, c4 and c6, one per call.
        for (int i = 0; i < calls.length; i += 2) {
            String call = "fusion://invoke?module=ShopCartModule&method=" + calls[i] + "&callback_id=c" + i
                    + "&args=" + Uri.encode("[" + calls[i + 1] + "]");
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Traced: the first update gives 5001:3:7 and the second is dropped. The batch gives one
        // broadcast per stock with goods count 0 and cart count 2, that is 5001:0:2 and 5003:0:2,
        // and the last batch sends nothing.
        assertEquals(Arrays.asList("5001:3:7", "5001:0:2", "5003:0:2"), told);
    }

    @Test
    public void aPagesSelectionIsToldToTheAppAndOneWithoutGoodsSendsNothing() throws Exception {
        Application app = AppHost.start();
        WebView webView = goodsPage(app);
        List<Integer> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the size of the serialized cart list is recorded, enough to tell a one-row
                // selection from nothing.
                told.add(((List<?>) intent.getSerializableExtra("com.bralavan.chengxin.shop.cart")).size());
            }
        }, new IntentFilter("com.bralavan.chengxin.shop.select.update"));

        // The first selection has no goodsList and must send nothing; the second has one row and
        // must send a list of size 1.
        String[] args = {"{}", "{\"goodsList\":[{\"goods_id\":1001,\"selected\":true}]}"};
        for (int i = 0; i < args.length; i++) {
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "fusion://invoke?module=ShopCartModule&method=changeShopCartSelectStatus&callback_id=c" + i
                            + "&args=" + Uri.encode("[" + args[i] + "]")));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(1), told);
    }

    @Test
    public void aPagesCartUpdateReachesTheHomesCartCount() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        Application app = AppHost.start();
        MacaroonLoginHelperTest.useGateway(server.baseUrl());
        LoginSession.getInstance().saveTicket("passport-ticket-webcart-update");
        MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
        MacaroonLoginHelper.loginByToken(login);
        String token = login.await().result.data.jwt;
        // The home activity is built first so its badge, tv_shop_cart_num, is on screen before the
        // page reports any change.
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.tv_shop_cart_num);
        // About two seconds of idling lets the home finish its first loads before the cart
        // changes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A goods page puts two in the cart at the gateway and tells the app through the bridge.
        addToCart(server, token, 1004, 2);
        WebView webView = goodsPage(app);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "fusion://invoke?module=ShopCartModule&method=shopCartUpdate&callback_id=c1&args="
                        + Uri.encode("[{\"stockId\":5004,\"goodCount\":2,\"cartCount\":2}]")));
        // Polls up to 300 rounds of 20 ms until the badge reads 2. The assertion after the loop
        // then shows the badge's actual text if it never does.
        for (int i = 0; i < 300 && !"2".contentEquals(badge.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("2", badge.getText().toString());
    }
}
