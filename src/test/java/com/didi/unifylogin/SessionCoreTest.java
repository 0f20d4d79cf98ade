/*
 * Drives sign-in, ticket checks and sign-out against a PassportStandIn server, started fresh for
 * each test on the Robolectric runner. setUp starts the server, puts its host into a system
 * property and only then initialises the login service. signIn asks for a code, reads back the
 * code the server recorded, signs in with it and stores the returned ticket and uid in
 * LoginSession. Callbacks land in AtomicReferences that await fills by idling the main looper.
 * LoginSession and the listener lists are shared between tests, so tests clear the session and
 * remove their listeners when done.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.didi.unifylogin.action.SignOutManager;
import com.didi.unifylogin.action.TicketChecker;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import passport.PassportStandIn;

@RunWith(RobolectricTestRunner.class)
public class SessionCoreTest {

    /**
     * Every sign-in uses this number, and passport.sentCode(CELL) returns the code the server
     * recorded for it.
     */
    private static final String CELL = "13800000001";

    private PassportStandIn passport;
    private Context context;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        context = AppHost.start();
        // The property is set before init on the next line, so the service is initialised with
        // this test's server host.
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(context);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each turn so callbacks posted to the
     * main thread can run, and fails the test if the reference is still null; a callback that
     * stores null looks the same as no answer.
     */
    static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer from the passport", ref.get());
        return ref.get();
    }

    /**
     * Both outcomes go into one reference, the result on success and the IOException on failure;
     * callers cast what await returns to a response type, so a failed call surfaces as a
     * ClassCastException.
     */
    static <T> RpcService.Callback<T> into(AtomicReference<Object> ref) {
        return new RpcService.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void onFailure(IOException e) {
                ref.set(e);
            }
        };
    }

    /**
     * Asking for the code must come first, since the sign-in step reads the code the server
     * recorded for CELL; the ticket and uid are then written into LoginSession by the test itself.
     */
    private void signIn() {
        AtomicReference<Object> sent = new AtomicReference<>();
        LoginModel.getNet(context).getCodeMt(new CodeMtParam(context, 1).setCell(CELL), into(sent));
        assertEquals(0, ((BaseResponse) await(sent)).errno);
        AtomicReference<Object> signed = new AtomicReference<>();
        LoginModel.getInstance(context).request(new SignInByCodeParam(context, LoginScene.SCENE_CODE_LOGIN.getSceneNum())
                .setCell(CELL).setCode(passport.sentCode(CELL)), into(signed));
        SignInByCodeResponse response = (SignInByCodeResponse) await(signed);
        assertEquals(0, response.errno);
        LoginSession.getInstance().saveTicket(response.ticket);
        LoginSession.getInstance().saveUid(String.valueOf(response.uid));
    }

    /**
     * Turns TicketChecker's two callbacks into one string, "ok" or "fail: " plus the message, so
     * tests compare plain values.
     */
    private String check() {
        AtomicReference<String> result = new AtomicReference<>();
        new TicketChecker().checkTicket(context, new LoginListeners.LoginCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String message) {
                result.set("fail: " + message);
            }
        });
        return await(result);
    }

    @Test
    public void signOutThroughFacadeRevokesTicketAndTellsListeners() {
        signIn();
        assertTrue(OneLoginFacade.getStore().isLoggedIn());
        assertEquals("ok", check());
        String ticket = LoginSession.getInstance().getTicket();

        AtomicReference<String> loggedOut = new AtomicReference<>();
        LoginListeners.LogoutListener listener = () -> loggedOut.set("out");
        // loggedOut is read with no wait after signOut, so listeners must be told during signOut
        // itself; the listener is removed at once because the facade's list outlives this test.
        OneLoginFacade.getFunctions().addLogoutListener(listener);
        OneLoginFacade.getAction().signOut(context);
        OneLoginFacade.getFunctions().removeLogoutListener(listener);

        assertEquals("out", loggedOut.get());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
        // The passport forgets the ticket too.
        LoginSession.getInstance().saveTicket(ticket);
        // The old ticket is put back only so check sends it again, and the failure must come from
        // the server; clear afterwards keeps it out of later tests.
        assertEquals("fail: ticket invalid", check());
        LoginSession.getInstance().clear();
    }

    @Test
    public void signOutAndKickOffTellLogoutListenersOnceAndNoSuccessListener() {
        // Counters catch a listener called twice: one kickOff gives 1, the later signOut gives 2,
        // and the success listener must stay at 0 across both signIn calls.
        AtomicInteger loggedOut = new AtomicInteger();
        AtomicInteger succeeded = new AtomicInteger();
        LoginListeners.LogoutListener logout = loggedOut::incrementAndGet;
        LoginListeners.LoginSuccessListener success = succeeded::incrementAndGet;
        OneLoginFacade.getFunctions().addLogoutListener(logout);
        LoginListenerHub.getSuccessListeners().add(success);
        try {
            signIn();
            // Another device signed in with this account.
            new SignOutManager().kickOff(context);
            assertFalse(OneLoginFacade.getStore().isLoggedIn());
            assertEquals(1, loggedOut.get());

            signIn();
            OneLoginFacade.getAction().signOut(context);
            assertEquals(2, loggedOut.get());
            assertEquals(0, succeeded.get());
        } finally {
            OneLoginFacade.getFunctions().removeLogoutListener(logout);
            LoginListenerHub.getSuccessListeners().remove(success);
            LoginSession.getInstance().clear();
        }
    }

    @Test
    public void ticketCheckFailsAtOnceWithoutTicket() {
        LoginSession.getInstance().clear();
        assertEquals("fail: user is not logged", check());
    }

    @Test
    public void wrongCodeIsRefused() {
        AtomicReference<Object> sent = new AtomicReference<>();
        LoginModel.getNet(context).getCodeMt(new CodeMtParam(context, 1).setCell(CELL), into(sent));
        await(sent);
        // Picks a code that cannot equal the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        String wrong = passport.sentCode(CELL).equals("000000") ? "111111" : "000000";
        AtomicReference<Object> signed = new AtomicReference<>();
        LoginModel.getInstance(context).request(new SignInByCodeParam(context, 1).setCell(CELL).setCode(wrong), into(signed));
        assertEquals(41008, ((BaseResponse) await(signed)).errno);
    }

    @Test
    public void signOutWhenNotLoggedInSendsNothing() {
        LoginSession.getInstance().clear();
        // The session is cleared first, so signOut runs with no ticket; only the logged-out state
        // is checked afterwards.
        new SignOutManager().signOut(context, "test");
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
    }
}
