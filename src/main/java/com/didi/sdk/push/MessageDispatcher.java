/*
 * Routes incoming push messages to PushListener2 subscribers keyed by a long. Each message is
 * first delivered raw under a key built from its type. App push request messages are also parsed
 * with Wire into PushMsg and delivered under a key built from the inner message type. Subscriber
 * sets are copied under a lock, and each listener is then called on the main thread or through a
 * background or async dispatcher, depending on its thread mode. Subscribers come from service
 * providers at construction and from subscribe calls.
 */
package com.didi.sdk.push;

import android.os.Handler;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.thread.BackgroundDispatcher;
import com.didi.sdk.push.thread.MainThreadDispatcher;
import com.didi.sdk.push.thread.ThreadPoolDispatcher;
import com.squareup.wire.Wire;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class MessageDispatcher {
    /**
     * One Wire parser is kept per thread and reused across calls on that thread.
     */
    private static final ThreadLocal<Wire> wireCache = new ThreadLocal<Wire>();

    /**
     * Guarded by its own monitor. Each set keeps subscription order and ignores a second add of
     * the same listener.
     */
    private final Map<Long, Set<PushListener2>> subscribers = new HashMap<Long, Set<PushListener2>>();

    private final Handler mainHandler;
    private final BackgroundDispatcher backgroundDispatcher;
    private final ThreadPoolDispatcher asyncDispatcher;

    private final ExecutorService executor;

    /**
     * Only service-loaded listeners that also implement MessageKeyProvider subscribe, each under
     * its own key. subscribe can run before the handler fields are assigned because it touches
     * only the subscribers map, which is initialized at declaration.
     */
    private MessageDispatcher() {
        for (PushListener2 listener : com.didichuxing.foundation.spi.ServiceLoader.load(PushListener2.class)) {
            if (listener != null && listener instanceof MessageKeyProvider) {
                subscribe((MessageKeyProvider) listener, listener);
            }
        }
        mainHandler = new MainThreadDispatcher();
        backgroundDispatcher = new BackgroundDispatcher();
        asyncDispatcher = new ThreadPoolDispatcher();
        executor = Executors.newCachedThreadPool();
    }

    public static MessageDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void subscribe(MessageKeyProvider keyProvider, PushListener2 listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.subscribers) {
            final long key = keyProvider.getKey();

            Set<PushListener2> listeners = this.subscribers.get(key);
            if (listeners == null) {
                listeners = new LinkedHashSet<PushListener2>();
                this.subscribers.put(key, listeners);
            }

            listeners.add(listener);
        }
    }

    void unsubscribe(MessageKeyProvider keyProvider, PushListener2 listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.subscribers) {
            final long key = keyProvider.getKey();
            Set<PushListener2> listeners = this.subscribers.get(key);
            if (listeners != null) {
                // An emptied set stays in the map; deliver then copies it and calls no one.
                listeners.remove(listener);
            }
        }
    }

    /**
     * The raw delivery always happens first, even when parsing in dispatchPushMessage later fails.
     */
    void dispatch(int msgType, byte[] extra, byte[] payload) {
        dispatchRaw(msgType, extra, payload);
        dispatchPushMessage(msgType, extra, payload);
    }

    private void dispatchRaw(int msgType, byte[] extra, byte[] payload) {
        PushMessage4.Builder builder = new PushMessage4.Builder();
        builder.setTypeId(msgType).setExtra(extra).setPayload(payload);

        // The type-only key is built with sequence 0, so raw subscribers see every message of that
        // type.
        deliver(MessageKeyProvider.KeyFactory.createByType(msgType).getKey(), builder.build());
    }

    private void dispatchPushMessage(int msgType, byte[] extra, byte[] payload) {
        if (msgType == MsgType.kMsgTypeAppPushMessageReq.getValue()) {
            PushMsg pushMsg = null;
            try {
                Wire wire = wireCache.get();
                if (wire == null) {
                    wire = new Wire();
                    wireCache.set(wire);
                }

                // Any parse failure is swallowed and leaves pushMsg null, so the parsed delivery
                // is skipped.
                pushMsg = wire.parseFrom(payload, PushMsg.class);
            } catch (Throwable e) {
            }

            if (pushMsg == null) {
                return;
            }

            PushMessage2.Builder builder = new PushMessage2.Builder();
            builder.setType(msgType).setData(extra).setPushMsg(pushMsg);

            // Wire.get substitutes PushMsg.DEFAULT_TYPE when the type field is unset. That value
            // is used as the sequence part of the key.
            deliver(MessageKeyProvider.KeyFactory.createBySequence(Wire.get(pushMsg.type, PushMsg.DEFAULT_TYPE)).getKey(), builder.build());
        }
    }

    private void deliver(final long key, final PushMessage3 message) {
        Set<PushListener2> listeners = null;
        synchronized (this.subscribers) {
            // The set is copied inside the lock so listeners run outside it and can subscribe or
            // unsubscribe without affecting this delivery.
            Set<PushListener2> subscriber = this.subscribers.get(key);
            if (subscriber != null) {
                listeners = new LinkedHashSet<PushListener2>(subscriber);
            }
        }

        if (listeners == null) {
            return;
        }

        for (final PushListener2 listener : listeners) {
            invokeSubscriber(executor, listener, message);
        }
    }

    private void invokeSubscriber(final ExecutorService executor, final PushListener2 listener, final PushMessage3 message) {
        if (listener == null) {
            return;
        }

        if (listener instanceof PushThreadListener) {
            PushThreadListener threadListener = (PushThreadListener) listener;
            // A mode other than MAIN, BACKGROUND or ASYNC matches no case, and the listener is not
            // called.
            switch (threadListener.getThreadMode()) {
                case MAIN:
                    // Posting to the main-thread handler runs onReceive later on that thread, not
                    // on the dispatching thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceive(message);
                        }
                    });
                    break;
                case BACKGROUND:
                    backgroundDispatcher.dispatch(executor, listener, message);
                    break;
                case ASYNC:
                    asyncDispatcher.dispatch(executor, listener, message);
                    break;
            }
        } else {
            // Listeners with no thread mode get background delivery.
            backgroundDispatcher.dispatch(executor, listener, message);
        }
    }

    private static class InstanceHolder {
        public static MessageDispatcher INSTANCE = new MessageDispatcher();
    }

}
