/*
 * Drives the vendor push channels end to end against a local PushServer. setUp starts the server,
 * points the proxy setting and the collector host at it through system properties, then starts the
 * app. tearDown stops the push manager before the server and clears the ticket and properties, so
 * the next test starts signed out. Subscriptions are anonymous PushConfig objects that drop every
 * message into a queue, so a test can wait on delivery with a timeout. Tencent delivery needs a
 * login to bring the connection up, and GeTui needs the main looper idled before its client id
 * exists.
 */
package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.getui.GeTuiIntentService;
import com.didi.sdk.push.getui.GeTuiPushComponent;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushConfig;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.push.manager.PushDispatcher;
import com.didi.sdk.push.manager.PushManager2;
import com.didi.sdk.push.proxy.ProxySettings;
import com.didi.sdk.push.tencent.TencentPushPlugin;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.session.LoginSession;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.push.PushServer;

/**
 * The vendor channels as the push manager drives them: Tencent topics ride the app's long
 * connection, GeTui reports its client id and notification clicks, Huawei needs EMUI.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        // start(0) gives back the port the server bound, so the proxy setting is loopback plus
        // that port.
        System.setProperty(ProxySettings.SETTING, "127.0.0.1:" + server.start(0));
        System.setProperty("push.collector.host", server.startAdmin(0));
        context = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the manager first closes the long connection before its server goes away.
        PushManager.getInstance().stop();
        LoginSession.getInstance().saveTicket("");
        server.stop();
        System.clearProperty(ProxySettings.SETTING);
        System.clearProperty("push.collector.host");
    }

    /**
     * The returned config keeps no state of its own; the caller's queue is the only place messages
     * land, which lets tests poll with timeouts.
     */
    private static PushConfig subscription(DPushType type, String topic, BlockingQueue<PushData> into) {
        return new PushConfig() {
            @Override
            public DPushType getPushType() {
                return type;
            }

            @Override
            public void onMessage(PushData message) {
                into.add(message);
            }

            @Override
            public String getTopic() {
                return topic;
            }
        };
    }

    @Test
    public void aTencentTopicRidesTheLongConnectionToItsSubscription() throws Exception {
        BlockingQueue<PushData> got = new LinkedBlockingQueue<>();
        PushConfig im = subscription(DPushType.TENCENT_PUSH, "259", got);
        TencentPushPlugin plugin = new TencentPushPlugin();
        plugin.init(context);
        PushManager2.getInstance().registerPushConfig(im);
        plugin.register(im);

        LoginSession.getInstance().saveTicket("ticket-50");
        LoginSession.getInstance().saveCell("50");
        // The login notification is what brings the long connection up; the loop below waits up to
        // 10 s for the server to see cell 50 online before pushing.
        LoginListenerHub.notifyLoginSuccess(null, "ticket-50");
        long end = System.currentTimeMillis() + 10000;
        while (!server.isOnline("50") && System.currentTimeMillis() < end) Thread.sleep(20);
        // Topic 259 here must match the "259" topic string of the subscription for the message to
        // be routed to it.
        assertTrue(server.push("50", 259, "im-text".getBytes(StandardCharsets.UTF_8)));

        PushData message = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("im-text", new String(message.content, StandardCharsets.UTF_8));

        plugin.unregister(im);
        // the app's own Tencent plugin (started with the message center) holds the topic too
        PushManager2.getInstance().unregisterPushConfig(im);
        // After both unregistrations, this second push must not reach the queue.
        server.push("50", 259, "again".getBytes(StandardCharsets.UTF_8));
        // the app's plugin may have handed on its own copy of the first message as well
        PushData late = got.poll(500, TimeUnit.MILLISECONDS);
        // Copies of the first message are drained; anything else arriving within 500 ms fails the
        // assertion below.
        while (late != null && "im-text".equals(new String(late.content, StandardCharsets.UTF_8))) {
            late = got.poll(500, TimeUnit.MILLISECONDS);
        }
        assertNull(late);
    }

    @Test
    public void geTuiKeepsAndUploadsItsClientIdAndHandsOnNotificationClicks() throws Exception {
        GeTuiPushComponent component = new GeTuiPushComponent();
        component.init(context);
        // Running the main looper's pending tasks lets the component finish the setup it posted.
        shadowOf(Looper.getMainLooper()).idle();

        CollectParam cid = component.getPushClient();
        assertNotNull(cid);
        assertEquals("cid", cid.key);
        assertEquals(com.igexin.sdk.PushManager.getInstance().getClientid(context), cid.value);
        long end = System.currentTimeMillis() + 10000;
        while (!server.collected.containsKey("cid") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(java.util.Collections.singletonList(cid.value), server.collected.get("cid"));

        BlockingQueue<PushData> clicks = new LinkedBlockingQueue<>();
        PushManager2.getInstance().registerPushConfig(subscription(DPushType.GEITUI_PUSH, PushDispatcher.TOPIC_CLICKED, clicks));
        GeTuiIntentService service = new GeTuiIntentService();
        // An empty payload is dispatched nowhere. The poll after the second click does not wait,
        // so a click that is dispatched must reach the queue before onNotificationMessageClicked
        // returns.
        service.onNotificationMessageClicked(context, new GTNotificationMessage(""));
        assertNull(clicks.poll());
        service.onNotificationMessageClicked(context, new GTNotificationMessage("{\"linkType\":1}"));
        PushData click = clicks.poll();
        assertNotNull(click);
        assertEquals("{\"linkType\":1}", new String(click.content, StandardCharsets.UTF_8));
    }

    @Test
    public void huaweiPushNeedsEmui() {
        HuaweiPushProvider provider = new HuaweiPushProvider();
        provider.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the device is not EMUI, so the provider gives no client.
        assertNull(provider.getPushClient());
    }
}
