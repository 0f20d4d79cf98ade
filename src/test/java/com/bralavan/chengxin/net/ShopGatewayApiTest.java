/*
 * Calls the gateway API interface directly, built by AnnotatedRpcServiceFactory over
 * NetConfig.baseUrl, against a local ShopGatewayServer, and checks the parsed models and errno
 * values. gateway() starts one server per process and writes the host-switch and security-info
 * toggles naming its URL. setUp runs gateway() before AppHost.start() so NetConfig picks that URL
 * up. Each call is given a Result, whose await idles the main looper until the callback lands.
 * GatewayInterceptorTest reuses gateway(), so both classes share one server.
 */
package com.bralavan.chengxin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The gateway calls as BaseApiService declares them (path, fields, body, callback thread, Gson
 * models), made against the shop gateway stand-in on loopback, which the app's own host switch
 * (NetConfig's production host from the cxyx_host_switch toggle) points at, in the started app
 * (the requests pass its registered interceptors).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopGatewayApiTest {

    /** One stand-in for the run: NetConfig reads the host switch once. */
    private static ShopGatewayServer server;
    private BaseApiService api;

    /** The stand-in, started once, and the host switch naming it in the app's toggle file. */
    public static synchronized ShopGatewayServer gateway() throws IOException {
        // Port 0 binds any free port; reusing the instance keeps baseUrl the same for every caller
        // in the run.
        if (server == null) {
            server = new ShopGatewayServer(0).start();
        }
        // Rewritten on every call. Both entries carry the server URL, the second with
        // /macaroon/use appended as its event_type.
        File toggles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apollo_toggles.json");
        try (FileWriter w = new FileWriter(toggles)) {
            w.write("{\"cxyx_host_switch\": {\"allow\": true, \"params\": {\"cxyxhost\": \"" + server.baseUrl() + "\"}},"
                    + " \"cxyx_apollo_get_security_info\": {\"allow\": true, \"params\": {\"event_type\": \"" + server.baseUrl() + "/macaroon/use\"}}}");
        }
        return server;
    }

    @Before
    public void setUp() throws Exception {
        gateway();
        AppHost.start();
        // Built after the app starts, so NetConfig.baseUrl already holds the server URL from the
        // toggle.
        api = new AnnotatedRpcServiceFactory(RuntimeEnvironment.getApplication()).newRpcService(BaseApiService.class, NetConfig.baseUrl);
    }

    @Test
    public void hostSwitchPointsAtTheStandIn() {
        assertEquals(server.baseUrl(), NetConfig.baseUrl);
    }

    @Test
    public void visitorLoginThenHomeData() {
        Result<BaseApiService.BaseResult<UserInfo>> login = new Result<>();
        // The visitor login's user (jwt, leaderUid, cityId, userId) supplies the arguments of the
        // home request that follows.
        api.visitorLogin("app", 39.9, 116.4, "device-1", login);
        UserInfo user = login.await().data;
        assertEquals("0", login.value.errno);
        assertNotNull(user.jwt);
        // leaderUid must be positive because it is passed on to the home request as a string.
        assertTrue(user.leaderUid > 0);

        Result<BaseApiService.BaseResult<TangramDataModel>> home = new Result<>();
        api.getAllCardResources(String.valueOf(user.cityId), String.valueOf(user.leaderUid), user.userId, user.jwt, home);
        TangramDataModel model = home.await().data;
        // The home template: its cards, the feed last.
        com.google.gson.JsonArray cards = model.groupData.getAsJsonArray();
        assertEquals("feed", cards.get(cards.size() - 1).getAsJsonObject().get("id").getAsString());
        assertTrue(cards.get(cards.size() - 1).getAsJsonObject().getAsJsonArray("items").size() > 0);
        assertFalse(model.newUserInfo == null);
    }

    @Test
    public void feedPagesEndWithHasNextFalse() {
        Result<BaseApiService.BaseResult<TangramDataModel>> first = new Result<>();
        // The two calls differ only in the seventh argument, 1 then 2. The first answer has
        // hasNext true and the second false.
        api.getRecommendFeed("0", "2", "水果", "2", "1", 1, 1, 2, 0, first);
        assertTrue(first.await().data.hasNext);
        Result<BaseApiService.BaseResult<TangramDataModel>> last = new Result<>();
        api.getRecommendFeed("0", "2", "水果", "2", "1", 1, 2, 2, 0, last);
        assertFalse(last.await().data.hasNext);
        // The last goods and its cart button.
        assertEquals(2, last.value.data.groupData.getAsJsonObject().getAsJsonArray("items").size());
    }

    @Test
    public void missingFieldsAnswerAnErrno() {
        Result<BaseApiService.BaseResult<UserInfo>> login = new Result<>();
        // An empty first argument and zero numbers still produce onSuccess, with errno 10001, so
        // gateway errors arrive as a non-zero errno and not as onFailure.
        api.shopLogin("", 0, 0, login);
        assertEquals("10001", login.await().errno);

        Result<BaseApiService.BaseResult<ResourceResp>> display = new Result<>();
        // A well-formed display request answers errno 0.
        api.getMultiDisplay(new MultiDisplayParam().setBizLine(298).setCityId(1).addCode("a0d0226a4ff7bd30910cf36cf9cb9b86"), display);
        assertEquals("0", display.await().errno);
    }

    @Test
    public void unreachableGatewayFailsTheCallback() throws IOException {
        // Starting and then stopping frees the port, leaving a base URL nothing listens on. The
        // api field is replaced for this test only, since setUp rebuilds it before each test.
        ShopGatewayServer gone = new ShopGatewayServer(0).start();
        gone.stop();
        api = new AnnotatedRpcServiceFactory(RuntimeEnvironment.getApplication()).newRpcService(BaseApiService.class, gone.baseUrl());
        Result<BaseApiService.BaseResult<TangramDataModel>> home = new Result<>();
        api.getAllCardResources("1", "1", "1", "t", home);
        // On failure await returns null; the IOException is left in error by onFailure.
        home.await();
        assertNotNull(home.error);
    }

    /** Collects one callback, which the RPC layer posts to the main looper. */
    static class Result<T> implements RpcService.Callback<T> {
        /**
         * Plain fields: the callback is posted to the main looper, and await idles that looper
         * from the test thread, so they are written and read on the same thread.
         */
        T value;
        IOException error;
        boolean done;

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onFailure(IOException e) {
            error = e;
            done = true;
        }

        /**
         * Waits for up to 10 s, idling the main looper every 10 ms so the posted callback runs,
         * and fails with "no callback" on timeout. Returns value, which stays null after
         * onFailure.
         */
        T await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no callback", done);
            return value;
        }
    }
}
