/*
 * Starts the app against a local ShopGatewayServer, signs in by token, waits for the security
 * token, then opens the home activity and inspects the headers the server recorded for the card
 * request. The steps run in a fixed order: gateway toggles before the start, login before the home
 * opens, and the security token before the request. This way each header has a value when the
 * request leaves.
 */
package com.bralavan.chengxin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelperTest;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.didi.unifylogin.session.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The gateway requests the app makes pass the interceptors it registers (common parameters,
 * request monitor) before they leave: the home's card request carries the signed-in user's token,
 * the app's common parameters and the security token fetched from the gateway at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayInterceptorTest {

    @Test
    public void homeRequestCarriesTheCommonParams() throws Exception {
        // Writes the toggle file naming the shared server before the app starts.
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        // NetConfig.baseUrl is static and may hold another URL if the app was started earlier in
        // this process. When it differs, it is reset and a fresh ApiServiceImpl is built over the
        // new URL.
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        // loginByToken needs the passport ticket saved first; its result carries the gateway token
        // in data.jwt, and await blocks until the callback arrives.
        LoginSession.getInstance().saveTicket("passport-ticket-params");
        MacaroonLoginHelperTest.Outcome login = new MacaroonLoginHelperTest.Outcome();
        MacaroonLoginHelper.loginByToken(login);
        String token = login.await().result.data.jwt;

        // The security token the app fetches from the gateway at its start.
        for (int i = 0; i < 300 && MacaroonManager.getInstance().getMacaroon().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Building the home activity through setup sends the card request whose headers are
        // checked below.
        Robolectric.buildActivity(NativeMainActivity.class).setup();
        String path = "/route/j/cardResources/getAllCardResources";
        // Each round idles the main looper so work posted there runs, for up to 300 × 20 ms = 6 s.
        // lastHeaders stays null until the server has recorded a request on this path.
        for (int i = 0; i < 300 && server.lastHeaders(path) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Map<String, String> headers = server.lastHeaders(path);
        assertNotNull(headers);
        // The token the app holds now (the home signs in again as it opens).
        assertEquals(LoginServiceLocator.getService().getToken(), headers.get("access-token"));
        assertNotNull(token);
        // source-type must be exactly 2, while channel and version only need to be present.
        assertEquals("2", headers.get("source-type"));
        assertTrue(headers.containsKey("channel"));
        assertTrue(headers.containsKey("version"));
        assertFalse(headers.get("wsgenv").isEmpty());
        // wsgenv must be non-empty and equal to the security token the manager holds, not just any
        // value.
        assertEquals(MacaroonManager.getInstance().getMacaroon(), headers.get("wsgenv"));
    }
}
