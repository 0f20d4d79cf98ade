/*
 * Checks MacaroonLoginHelper against a local ShopGatewayServer. A visitor session, with an empty
 * ticket and a device id, gets a shop token but does not count as logged in. A passport ticket
 * signs in fully, and its user's jwt and id become the app's account. A gateway on a closed port
 * fails the sign-in and clears LoginStateManager's blockAction flag. Outcome collects the
 * asynchronous callback, and useGateway points the app's network config at the server being used.
 */
package com.bralavan.chengxin.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.bralavan.chengxin.utils.AccountUtils;
import com.didi.unifylogin.session.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The shop sign-in, as a visitor or with the passport's ticket: the shop gateway stand-in's user
 * becomes the app's shop account; an unreachable gateway reports a failure and frees the pending actions.
 */
@RunWith(RobolectricTestRunner.class)
public class MacaroonLoginHelperTest {

    /**
     * Records whichever callback arrives: success stores the result, failure sets the flag.
     */
    public static class Outcome implements MacaroonLoginHelper.LoginCallback {
        public BaseApiService.BaseResult<UserInfo> result;
        public boolean failed;

        @Override
        public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
            this.result = result;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so callbacks
         * posted there run. It returns even on timeout, leaving result null, which makes callers
         * that dereference it throw.
         */
        public Outcome await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null && !failed; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /** Points the app's gateway host at this base url (the host switch is read once a process). */
    public static void useGateway(String baseUrl) {
        // Skipped when the url is unchanged, so tests that share a gateway do not rebuild the
        // service each time.
        if (!baseUrl.equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = baseUrl;
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void passportTicketSignsInToTheShop() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        useGateway(server.baseUrl());
        // Without a ticket, a visitor's session signs in to the shop as a visitor (with the device id).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // An empty ticket selects the visitor path.
        LoginSession.getInstance().saveTicket("");
        Outcome visitor = new Outcome();
        // true means the sign-in was started; the result arrives later through the callback.
        assertTrue(MacaroonLoginHelper.loginWithCallback(visitor));
        assertEquals(visitor.await().result.data.jwt, AccountUtils.getToken());
        // The visitor's jwt is stored as the token, but this does not count as a login.
        assertFalse(LoginManager.getInstance().isLogin());

        LoginSession.getInstance().saveTicket("passport-ticket-1");
        Outcome outcome = new Outcome();
        assertTrue(MacaroonLoginHelper.loginWithCallback(outcome));
        UserInfo user = outcome.await().result.data;

        assertNotNull(user.jwt);
        assertEquals(user.jwt, AccountUtils.getToken());
        assertEquals(user.userId, LoginManager.getInstance().getUid());
        assertTrue(LoginManager.getInstance().isLogin());
        // Pending actions are released once the sign-in completes.
        assertFalse(LoginStateManager.getInstance().blockAction);
    }

    @Test
    public void unreachableGatewayFailsTheSignIn() throws Exception {
        AppHost.start();
        // Port 0 takes a free port; stopping the server at once leaves baseUrl pointing at a
        // closed port, so requests fail.
        ShopGatewayServer gone = new ShopGatewayServer(0).start();
        gone.stop();
        useGateway(gone.baseUrl());
        LoginSession.getInstance().saveTicket("passport-ticket-2");

        Outcome outcome = new Outcome();
        MacaroonLoginHelper.loginByToken(outcome);
        // While the sign-in is in flight, pending actions are blocked; the flag is read straight
        // after the call, before any callback runs.
        assertTrue(LoginStateManager.getInstance().blockAction);
        assertTrue(outcome.await().failed);
        // The failure path clears the block and leaves the user logged out.
        assertFalse(LoginStateManager.getInstance().blockAction);
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
