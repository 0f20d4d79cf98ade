/*
 * Runs the mini program's service calls along the real launch path. open starts the app host,
 * points MMKV at a files directory, routes /openTab to get MainActivity's intent, builds that
 * activity and takes the current page's web view from its mina. call sends a page message with a
 * fresh invokeId, and answer polls the main looper until the web view evaluates a reply carrying
 * that id or the wait runs out. The login test uses the two steps separately, so it can finish
 * sign-in on the login pages before collecting the reply to the earlier call.
 */
package com.bralavan.chengxin.ui.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.ui.MainActivity;
import com.bralavan.chengxin.utils.AccountUtils;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.didi.dimina.container.util.MinaPageUtil;
import com.didi.drouter.api.DRouter;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;
import com.didi.unifylogin.PhoneLoginTest;
import com.didi.unifylogin.view.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import passport.PassportStandIn;
import stubserver.shopgw.ShopGatewayServer;

/**
 * The mini program's login, logout, payment and share calls reach MyDiminaServiceModule, which
 * DiminaLauncher registers with the mina that MainActivity (/openTab) starts, and come back to
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDiminaServiceModuleTest {

    /**
     * The tests reach the service module only through this name, which is what the page puts in
     * its module field.
     */
    private static final String MODULE = "DMServiceBridgeModule$Inner1";

    private Application app;
    private MainActivity activity;
    private DMWebView webView;
    /**
     * The last id handed out. It is incremented before use, so the first call sends 1, and
     * String.valueOf(invokeId) names the reply to the most recent call.
     */
    private int invokeId;

    private void open() throws Exception {
        app = AppHost.start();
        // MMKV's static rootDir is set by reflection to <files>/mmkv before /openTab and
        // MainActivity run, so any MMKV use during launch sees this path.
        java.lang.reflect.Field rootDir = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        rootDir.setAccessible(true);
        rootDir.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        DRouter.build("/openTab").start(app);
        // DRouter starts MainActivity through the application. The routed intent is taken from the
        // shadow and replayed into Robolectric's builder.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The mina is a static on MainActivity's companion. Its current page's web view is where
        // call posts messages and answer reads replies.
        webView = MinaPageUtil.getCurrentPage(MainActivity.Companion.getDmMina()).getWebViewContainer().getWebView();
    }

    /** The page's call, and the answer that comes back to it under the call's id (null if none yet). */
    private JSONObject call(String method, JSONObject params, long waitMs) throws Exception {
        String id = String.valueOf(++invokeId);
        String message = new JSONObject().put("command", "WebView_Native").put("event", "invoke").put("invokeId", id)
                .put("data", new JSONObject().put("module", MODULE).put("method", method).put("params", params)).toString();
        new DMWebViewJSInterface(webView).ddInvokeNative("WebView_Native", message);
        return answer(id, waitMs);
    }

    /**
     * Each pass idles the main looper, checks the last evaluated JavaScript for the id, then
     * sleeps 10 ms. The do-while always checks at least once, so a waitMs of 0 still looks one
     * time. With waitMs 200, roughly twenty passes run before null is returned.
     */
    private JSONObject answer(String id, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // Matching on "invokeId":"<id>" keeps a reply to an earlier call from being taken as
            // the answer to this one.
            if (js != null && js.contains("\"invokeId\":\"" + id + "\"")) {
                String prefix = "javascript: window._DMMinaJS.ddInvokeNative(";
                return new JSONObject(js.substring(prefix.length(), js.length() - 2)).getJSONObject("data");
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    public void loginOpensTheLoginPageForAVisitorThenAnswersTheSignedInAccount() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        open();
        MacaroonLoginHelperTest.useGateway(server.baseUrl());
        PassportStandIn passport = PhoneLoginTest.passport(app);
        JSONObject needLoginPage = new JSONObject().put("needLoginPage", true);
        // The container keeps the application it was set up with, an earlier test's here.
        Application container = DiminaSdk.config.application;
        // The application is swapped only around the first call and restored in finally, so later
        // tests see the container as it was.
        DiminaSdk.config.application = app;
        try {
            // A visitor's login call opens the login page and gives no reply within 200 ms. The
            // reply comes later, once sign-in completes.
            assertNull(call("login", needLoginPage, 200));
        } finally {
            DiminaSdk.config.application = container;
        }
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        PhoneLoginTest.signInOnThePages(login, passport, "13700000006");
        // The reply to the call made before sign-in is read under the same id, waiting up to ten
        // seconds for the login flow to finish.
        JSONObject signedIn = answer(String.valueOf(invokeId), 10000);
        assertNotNull(signedIn);
        assertTrue(signedIn.toString(), signedIn.getBoolean("success"));
        assertTrue(LoginManager.getInstance().isLogin());

        // Once the user is signed in, the same call answers directly and starts no activity.
        JSONObject answer = call("login", needLoginPage, 10000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(answer.toString(), answer.getBoolean("success"));
        JSONObject account = answer.getJSONObject("accountInfo");
        // The account fields are checked against the app's own token and uid, and against the
        // phone number used on the login pages.
        assertEquals(AccountUtils.getToken(), account.getString("jwt"));
        assertEquals(LoginManager.getInstance().getUid(), account.getString("userId"));
        assertEquals("13700000006", account.getString("phone"));

        JSONObject out = call("logout", new JSONObject(), 2000);
        assertTrue(out.getBoolean("success"));
        assertFalse(LoginManager.getInstance().isLogin());
        passport.stop();
    }

    @Test
    public void requestPaymentOpensTheCashierWithThePagesOrder() throws Exception {
        open();
        // The reply is not awaited. What is checked is the cashier intent the call started.
        call("requestPayment", new JSONObject().put("outTradeId", "order-77").put("appId", "wx-app"), 200);
        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertNotNull(cashier);
        assertEquals(UniversalDispatchActivity.class.getName(), cashier.getComponent().getClassName());
        com.didi.universal.pay.sdk.model.UniversalPayParams params =
                (com.didi.universal.pay.sdk.model.UniversalPayParams) cashier.getSerializableExtra("universal_pay_params");
        assertEquals("order-77", params.outTradeId);
        assertEquals("wx-app", params.wxAppid);
    }

    @Test
    public void customShareShowsThePanelOrFailsWithoutChannels() throws Exception {
        open();
        // With no buttons in params the call fails and carries both an errMsg and a message text.
        JSONObject none = call("customShare", new JSONObject(), 2000);
        assertFalse(none.getBoolean("success"));
        assertEquals("分享失败", none.getString("errMsg"));
        assertEquals("no share channel", none.getString("message"));

        // One wechat button with a url and title is enough for the panel to show. Only the latest
        // dialog is checked, not the reply.
        JSONArray buttons = new JSONArray().put(new JSONObject().put("type", "wechat").put("name", "微信")
                .put("data", new JSONObject().put("url", "https://shop.example.com/g/1").put("title", "好物")));
        call("customShare", new JSONObject().put("buttons", buttons), 200);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
