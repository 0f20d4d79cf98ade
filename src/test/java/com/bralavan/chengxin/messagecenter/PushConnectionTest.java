/*
 * Drives the app's long push connection end to end against a local PushServer on loopback. setUp
 * starts the server on a free port and writes its address into the ProxySettings system property
 * before the app starts. Each test then signs in through LoginSession and LoginListenerHub and
 * waits in awaitOnline until both the server and PushManager report the user online. It then
 * pushes from the server or sends a request from the client, and reads what arrives from blocking
 * queues that listener callbacks fill. tearDown stops the PushManager singleton and clears the
 * ticket and the property, so the next test starts offline.
 */
package com.bralavan.chengxin.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.messagecenter.push.PushListener;
import com.bralavan.chengxin.messagecenter.push.PushManager2;
import com.didi.sdk.push.PushManager;
import com.didi.sdk.push.PushRequest2;
import com.didi.sdk.push.PushResponseListener;
import com.didi.sdk.push.PushResult;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.push.proxy.ProxySettings;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.session.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.push.PushServer;

/**
 * The long connection as the app's start wires it: PushInitializer starts PushHelper, signing in
 * opens the connection to the push server (pointed at the stand-in by the push.proxy setting), and
 * a message pushed to the user reaches the app listener registered for its topic.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    /**
     * Static and raised by 5000 ms on every toggle write, so each write gets a later modification
     * time than the one before, even when two writes fall in the same millisecond: the first write
     * gets start + 5000 and the second start + 10000.
     */
    private static long stamp = System.currentTimeMillis();
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        // start(0) binds any free port and returns it. The property is set before AppHost.start()
        // so the address is already in place when the app's start runs.
        System.setProperty(ProxySettings.SETTING, "127.0.0.1:" + server.start(0));
        context = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // PushManager and LoginSession are singletons that outlive the test instance, so both are
        // reset here to keep one test's connection and sign-in from carrying into the next.
        PushManager.getInstance().stop();
        LoginSession.getInstance().saveTicket("");
        server.stop();
        System.clearProperty(ProxySettings.SETTING);
    }

    /**
     * Saves the ticket and phone before announcing success, so anything reacting to
     * notifyLoginSuccess finds both in the session. The tests then check server.isOnline with the
     * same string as the phone.
     */
    private void signIn(String phone, String ticket) {
        LoginSession.getInstance().saveTicket(ticket);
        LoginSession.getInstance().saveCell(phone);
        LoginListenerHub.notifyLoginSuccess(null, ticket);
    }

    /**
     * Polls every 20 ms for up to 10 s until the server has the uid online and PushManager reports
     * available. The final assertion checks only the server side, so a timeout with the client not
     * yet available still passes here.
     */
    private void awaitOnline(String uid) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!(server.isOnline(uid) && PushManager.getInstance().isAvailable()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("no connection for " + uid, server.isOnline(uid));
    }

    /**
     * Each call adds a new listener on the PushManager2 singleton. Messages whose topic equals the
     * given one land in the returned queue, and the tests wait by polling that queue with a
     * timeout.
     */
    private static BlockingQueue<PushData> listen(String topic) {
        BlockingQueue<PushData> got = new LinkedBlockingQueue<>();
        PushManager2.getInstance().registerPushListener(new PushListener() {
            @Override
            public String getTopic() {
                return topic;
            }

            @Override
            public DPushType getPushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void onMessage(PushData notice) {
                got.add(notice);
            }
        });
        return got;
    }

    private void writeToggles(String json) throws Exception {
        // Overwrites the toggle file in the app's files dir with the given JSON, then sets a later
        // modification time from stamp.
        File file = new File(context.getFilesDir(), com.didichuxing.apollo.sdk.Apollo.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        stamp += 5000;
        file.setLastModified(stamp);
    }

    @Test
    public void signingInConnectsAndAPushReachesTheListenerOfItsTopic() throws Exception {
        // Two listeners on neighbouring topics: the push to 4101 must land in the first and never
        // in the second, which shows that delivery is chosen by topic.
        BlockingQueue<PushData> mine = listen("4101");
        BlockingQueue<PushData> other = listen("4102");
        // Registering listeners alone must not open the connection; only sign-in does.
        assertFalse("connected before signing in", server.isOnline("42"));

        signIn("42", "ticket-42");
        awaitOnline("42");
        // push reports whether it delivered, so asserting on it catches a push sent before the
        // server had the user online.
        assertTrue(server.push("42", 4101, "hello".getBytes(StandardCharsets.UTF_8)));

        PushData message = mine.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("hello", new String(message.content, StandardCharsets.UTF_8));
        assertEquals("4101", message.topic);
        // A short wait is enough because the matching message has already arrived, so a copy
        // wrongly routed to 4102 would be expected within this window.
        assertNull(other.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void signingOutClosesTheConnection() throws Exception {
        signIn("48", "ticket-48");
        awaitOnline("48");

        // The ticket is cleared first and then logout is announced. The test then polls for up to
        // 10 s for the server to drop the uid and checks that the client also reports unavailable.
        LoginSession.getInstance().saveTicket("");
        LoginListenerHub.notifyLogout();
        long end = System.currentTimeMillis() + 10000;
        while (server.isOnline("48") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(server.isOnline("48"));
        assertFalse(PushManager.getInstance().isAvailable());
    }

    @Test
    public void theV2ItemConnectsThroughTheExtendedLayout() throws Exception {
        // Turns on new_push_switcher with route_type 0 before sign-in, so the connection opened at
        // sign-in is made with the switch on. A push must still reach its topic listener.
        writeToggles("{\"new_push_switcher\":{\"allow\":true,\"params\":{\"route_type\":0}}}");
        BlockingQueue<PushData> mine = listen("4103");

        signIn("43", "ticket-43");
        awaitOnline("43");
        server.push("43", 4103, "v2".getBytes(StandardCharsets.UTF_8));

        PushData message = mine.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("v2", new String(message.content, StandardCharsets.UTF_8));
    }

    @Test
    public void aRequestIsAnsweredThroughItsSequenceAndFailsWithoutAConnection() throws Exception {
        // An 8-byte little-endian header holding 77, the same value later set as the sequence id,
        // so the reply can be checked by reading its first 8 bytes.
        byte[] header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(77L).array();
        // With no sign-in there is no connection, and sendRequest returns -1.
        assertEquals(-1, PushManager.getInstance().sendRequest(
                new PushRequest2.Builder().setMsgType(0x0140).setHeader(header).setPayload(new byte[]{1}).build()));

        writeToggles("{\"new_push_switcher\":{\"allow\":true,\"params\":{\"route_type\":0}}}");
        signIn("45", "ticket-45");
        awaitOnline("45");
        BlockingQueue<PushResponseListener.PushResponse> answers = new LinkedBlockingQueue<>();
        // With the connection up, sendRequest returns 0. Because needRsp is true, the reply for
        // sequence 77 is handed to answers::add.
        assertEquals(0, PushManager.getInstance().sendRequest(
                new PushRequest2.Builder().setMsgType(0x0140).setHeader(header).setPayload(new byte[]{1, 2})
                        .setSeqId(77).setNeedRsp(true).build(), answers::add));

        PushResponseListener.PushResponse answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        // The reply is expected to start with the same 8-byte header holding 77, followed by the
        // payload {1, 2}, which puts the 2 at index 9.
        assertEquals(77L, ByteBuffer.wrap(answer.data).order(ByteOrder.LITTLE_ENDIAN).getLong());
        assertEquals(2, answer.data[9]);
    }

    @Test
    public void aSecondConnectionOfTheUserKicksTheFirst() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        // Records every PushResult code: after the client connects, the first code must be 0.
        PushManager.getInstance().addPushListener((PushResult result) -> codes.add(result.code));
        signIn("46", "ticket-46");
        awaitOnline("46");
        assertEquals(Integer.valueOf(0), codes.poll(10, TimeUnit.SECONDS));

        // A raw socket to the same port, taken from the "host:port" property, that acts as a
        // second client for uid 46.
        try (java.net.Socket other = new java.net.Socket("127.0.0.1", Integer.parseInt(
                System.getProperty(ProxySettings.SETTING).split(":")[1]))) {
            byte[] agent = new com.didi.sdk.protobuf.UserAgent.Builder().user_id("46").token("t").build().toByteArray();
            java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
            // The frame's length counts the three 4-byte ints that follow (12) plus the agent
            // bytes: an agent of n bytes gives 12 + n. Then come CONNECT, two zero ints and the
            // encoded agent, all written big-endian by DataOutputStream.
            out.writeInt(12 + agent.length);
            out.writeInt(PushServer.CONNECT);
            out.writeInt(0);
            out.writeInt(0);
            out.write(agent);
            out.flush();
            // The first client's listener must then receive code 130, and once the socket is
            // closed PushManager must report unavailable.
            assertEquals(Integer.valueOf(130), codes.poll(10, TimeUnit.SECONDS));
        }
        assertFalse(PushManager.getInstance().isAvailable());
    }

    @Test
    public void theNetworkLibrarysBridgeTalksOverTheConnection() throws Exception {
        // A bridge built directly and given its callback before sign-in must report unavailable
        // until the connection is up, and then report the loopback address as its channel.
        com.didi.sdk.push.PushNetworkBridge bridge = new com.didi.sdk.push.PushNetworkBridge();
        BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
        bridge.registerCallback((msgType, pushType, payload, msg) -> got.add(new Object[]{msgType, pushType, payload, msg}));
        assertFalse(bridge.isPushAvailable());

        signIn("47", "ticket-47");
        awaitOnline("47");
        assertTrue(bridge.isPushAvailable());
        assertEquals("127.0.0.1", bridge.getChannelInfo().address);

        // A push of type kPushMessageTypeTransBackendRsp must reach the callback with that type in
        // slot 1 and the message in slot 3, whose payload's first byte is the 5 sent.
        server.push("47", diditransreq.pb.PushMessageType.kPushMessageTypeTransBackendRsp.getValue(), new byte[]{5});
        Object[] backend = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(backend);
        assertEquals(diditransreq.pb.PushMessageType.kPushMessageTypeTransBackendRsp.getValue(), backend[1]);
        assertEquals(5, ((diditransreq.pb.PushMsg) backend[3]).payload.toByteArray()[0]);

        byte[] header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(9L).array();
        // With needRsp true, sendRequest returns 0 and the reply comes back through the same
        // callback, typed kMsgTypeTransRsp in slot 0. Its payload starts with the 8-byte header
        // holding 9.
        assertEquals(0, bridge.sendRequest(0x0140, new byte[]{6}, 9, header, true));
        Object[] answer = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(com.didi.sdk.protobuf.MsgType.kMsgTypeTransRsp.getValue(), answer[0]);
        assertEquals(9L, ByteBuffer.wrap((byte[]) answer[2]).order(ByteOrder.LITTLE_ENDIAN).getLong());
    }
}
