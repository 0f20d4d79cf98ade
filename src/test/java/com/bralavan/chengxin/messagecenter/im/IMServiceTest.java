/*
 * Checks that IM messages pushed over the long connection reach the IM engine, each tagged with
 * the channel for its topic. setUp only starts the local PushServer and sets the ProxySettings
 * address. The test itself then starts the app, signs in, waits for the connection, pushes on two
 * topics and searches the engine's received list by text. tearDown stops PushManager, clears the
 * ticket, stops the server and removes the property.
 */
package com.bralavan.chengxin.messagecenter.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralavan.chengxin.AppHost;
import com.didi.beatles.im.access.IMEngine;
import com.didi.sdk.push.PushManager;
import com.didi.sdk.push.proxy.ProxySettings;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.session.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.push.PushServer;

/**
 * The IM wiring as the app's start joins it: PushInitializer starts IMService, whose listeners
 * hand an IM message pushed over the long connection to the IM engine, tagged with its channel
 * (104 the message-center topic 4096, 103 the Tencent topic 259).
 */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {

    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        System.setProperty(ProxySettings.SETTING, "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() throws Exception {
        PushManager.getInstance().stop();
        LoginSession.getInstance().saveTicket("");
        server.stop();
        System.clearProperty(ProxySettings.SETTING);
    }

    /**
     * Rescans the whole list every 20 ms for up to 10 s and returns the first entry whose message
     * equals text. Matching by text instead of position makes the result independent of arrival
     * order and of other entries. Throws AssertionError on timeout.
     */
    private static IMEngine.Received await(List<IMEngine.Received> got, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (IMEngine.Received r : got) {
                if (text.equals(r.message)) return r;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not handed to the IM engine: " + text);
    }

    @Test
    public void anImMessagePushedToTheUserReachesTheImEngine() throws Exception {
        // The app starts here, after setUp has set the proxy address, so its push layer is started
        // with the local server's address already in place.
        Context context = AppHost.start();
        LoginSession.getInstance().saveTicket("ticket-61");
        LoginSession.getInstance().saveCell("61");
        LoginListenerHub.notifyLoginSuccess(null, "ticket-61");
        long end = System.currentTimeMillis() + 10000;
        // Waits for both sides, the server having uid 61 online and PushManager reporting
        // available, for up to 10 s in 20 ms steps.
        while (!(server.isOnline("61") && PushManager.getInstance().isAvailable()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.isOnline("61"));

        // The list is fetched once, before the pushes; await relies on it showing entries that are
        // added after it was fetched.
        List<IMEngine.Received> got = IMEngine.getInstance(context).getReceived();
        assertTrue(server.push("61", 4096, "im-center".getBytes(StandardCharsets.UTF_8)));
        assertEquals(104, await(got, "im-center").source);
        assertTrue(server.push("61", 259, "im-tencent".getBytes(StandardCharsets.UTF_8)));
        assertEquals(103, await(got, "im-tencent").source);
    }
}
