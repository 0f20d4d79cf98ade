/*
 * MessageDispatcher is a process singleton. Listeners subscribe under keys from
 * MessageKeyProvider.KeyFactory, built from a message type or a sequence, and dispatch(type,
 * header, payload) routes to the listeners of the matching key. Raw messages reach PushListener2
 * as PushMessage4, so that test waits on a latch. App push messages are decoded as PushMsg and
 * routed by their inner type to PushThreadListener on the thread it asks for. The tests never
 * unsubscribe, so listeners stay on the shared dispatcher.
 */
package com.didi.sdk.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.thread.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    @Test
    public void aMessageReachesTheListenersOfItsTypeOnly() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Thread-safe lists, because delivery may run on a thread other than the test's.
        final List<PushMessage4> raw = new CopyOnWriteArrayList<>();
        final List<PushMessage4> other = new CopyOnWriteArrayList<>();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.subscribe(MessageKeyProvider.KeyFactory.createByType(MsgType.kMsgTypeTransRsp.getValue()),
                new PushListener2<PushMessage4>() {
                    @Override
                    public void onReceive(PushMessage4 message) {
                        raw.add(message);
                        latch.countDown();
                    }
                });
        dispatcher.subscribe(MessageKeyProvider.KeyFactory.createByType(MsgType.kMsgTypeCdntSvrDownReq.getValue()),
                new PushListener2<PushMessage4>() {
                    @Override
                    public void onReceive(PushMessage4 message) {
                        other.add(message);
                    }
                });

        dispatcher.dispatch(MsgType.kMsgTypeTransRsp.getValue(), new byte[]{1}, new byte[]{7, 8});

        // Waits up to 5 seconds for the listener's countdown; a false result fails the test.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(1, raw.size());
        // The delivered message's sequence equals the type value passed to dispatch, and its
        // payload equals the bytes passed.
        assertEquals(MsgType.kMsgTypeTransRsp.getValue(), raw.get(0).sequence);
        assertArrayEquals(new byte[]{7, 8}, raw.get(0).payload);
        // The listener subscribed under another type received nothing.
        assertTrue(other.isEmpty());
    }

    @Test
    public void anAppPushReachesTheListenersOfItsInnerTypeOnTheirThread() throws Exception {
        final List<PushMessage2> got = new CopyOnWriteArrayList<>();
        final List<PushMessage2> wrongType = new CopyOnWriteArrayList<>();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // Sequence 42 matches the inner type of the PushMsg built below; 43 is a different inner
        // type.
        dispatcher.subscribe(MessageKeyProvider.KeyFactory.createBySequence(42), new PushThreadListener<PushMessage2>() {
            @Override
            public ThreadMode getThreadMode() {
                return ThreadMode.MAIN;
            }

            @Override
            public void onReceive(PushMessage2 message) {
                got.add(message);
            }
        });
        dispatcher.subscribe(MessageKeyProvider.KeyFactory.createBySequence(43), new PushThreadListener<PushMessage2>() {
            @Override
            public ThreadMode getThreadMode() {
                return ThreadMode.MAIN;
            }

            @Override
            public void onReceive(PushMessage2 message) {
                wrongType.add(message);
            }
        });
        // Serializes a PushMsg of inner type 42 carrying "hello" as the app push payload.
        byte[] payload = new PushMsg.Builder().type(42).payload(ByteString.encodeUtf8("hello")).build().toByteArray();

        dispatcher.dispatch(MsgType.kMsgTypeAppPushMessageReq.getValue(), null, payload);
        // Garbage that is no PushMsg reaches no push-message listener.
        dispatcher.dispatch(MsgType.kMsgTypeAppPushMessageReq.getValue(), null, new byte[]{(byte) 0xff});
        // MAIN-mode listeners are delivered through the main looper, so idling runs them before
        // the checks.
        ShadowLooper.idleMainLooper();

        // Only one message arrived, so the undecodable dispatch produced nothing.
        assertEquals(1, got.size());
        assertEquals("hello", got.get(0).pushMsg.payload.utf8());
        assertTrue(wrongType.isEmpty());
    }

    @Test
    public void keysOfTypeAndOfSequenceDiffer() {
        long byType = MessageKeyProvider.KeyFactory.createByType(MsgType.kMsgTypeAppPushMessageReq.getValue()).getKey();
        long bySequence = MessageKeyProvider.KeyFactory.createBySequence(5).getKey();
        // A type key and a sequence key differ, so the two kinds of subscription do not share
        // keys.
        assertTrue(byType != bySequence);
        // The same sequence gives the same key every time, which lets subscribe and dispatch meet.
        assertEquals(bySequence, MessageKeyProvider.KeyFactory.createBySequence(5).getKey());
    }

    /** A connection result is also told to the tracking listeners, as a connect event. */
    @Test
    @SuppressWarnings("unchecked")
    public void aConnectionResultReachesTheTrackingListeners() throws Exception {
        List<com.didi.sdk.push.track.ConnectEvent> events = new CopyOnWriteArrayList<>();
        // Reflection reaches the private listeners list of the PushEventDispatcher singleton, and
        // the test adds its tracking listener straight into it.
        java.lang.reflect.Field listeners = PushEventDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<com.didi.sdk.push.track.TrackListener>) listeners.get(PushEventDispatcher.getInstance()))
                .add(new com.didi.sdk.push.track.TrackListenerAdapter() {
                    @Override
                    public void onConnectEvent(com.didi.sdk.push.track.ConnectEvent event) {
                        events.add(event);
                    }
                });
        PushManager.getInstance().onConnection(0, 0);
        // The count is checked right after onConnection without waiting, so the connect event is
        // delivered within that call.
        assertEquals(1, events.size());
    }
}
