package com.didi.sdk.messagecenter.push;

import com.didi.sdk.messagecenter.listener.MessageListener;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.model.MsgGateMessage;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.subscription.Subscription;
import com.didi.sdk.messagecenter.util.PushTypeUtil;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushConfig;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.push.manager.PushDispatcher;
import com.didi.sdk.push.manager.PushManager2;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the message-center SDK's push receiver (not in the tree): subscribes the message
 * center to the pass-through data and notification clicks of every vendor channel it supports and
 * hands each to the live subscriptions of that channel: a message-gate subscription gets a new
 * message of its type with the payload, an external one (ExternalMessage) gets the text of every
 * vendor channel but the message gate, marked clicked for a click.
 */
public class PushMessageReceiver {
    private static final PushMessageReceiver INSTANCE = new PushMessageReceiver();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static PushMessageReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (registered) return;
        registered = true;
        for (final DPushType type : DPushType.values()) {
            if (!PushTypeUtil.isPushTypeSupported(type.getName())) continue;
            subscribe(type, PushDispatcher.TOPIC_TRANSMIT);
            subscribe(type, PushDispatcher.TOPIC_CLICKED);
        }
    }

    private void subscribe(final DPushType type, final String topic) {
        PushManager2.getInstance().registerPushConfig(new PushConfig() {
            @Override
            public DPushType getPushType() {
                return type;
            }

            @Override
            public void onMessage(PushData message) {
                deliver(type, message, PushDispatcher.TOPIC_CLICKED.equals(topic));
            }

            @Override
            public String getTopic() {
                return topic;
            }
        });
    }

    public void attach(MessageListener listener) {
        listeners.add(listener);
    }

    public void detach(MessageListener listener) {
        listeners.remove(listener);
    }

    private void deliver(DPushType type, PushData data, boolean clicked) {
        for (MessageListener listener : listeners) {
            Subscription s = listener.subscription;
            if (s == null) continue;
            PushMessage message;
            try {
                message = s.messageType.newInstance();
            } catch (ReflectiveOperationException e) {
                continue;
            }
            if (message instanceof ExternalMessage) {
                if (!DPushType.EXTERNAL_PUSH.getName().equals(s.tag) || type == DPushType.MSGGATE_PUSH) continue;
                ((ExternalMessage) message).body = new String(data.content, StandardCharsets.UTF_8);
                ((ExternalMessage) message).clicked = clicked;
            } else if (message instanceof MsgGateMessage) {
                if (!type.getName().equals(s.tag) || clicked) continue;
                ((MsgGateMessage<?>) message).content = data.content;
            } else {
                continue;
            }
            listener.onMessage(message);
        }
    }
}
