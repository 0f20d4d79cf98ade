package com.didi.sdk.messagecenter.push;

import com.didi.sdk.messagecenter.util.PushTypeUtil;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushConfig;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.push.manager.PushDispatcher;
import com.didi.sdk.push.manager.PushManager2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the message-center SDK's push receiver (not in the tree): subscribes the message
 * center to the pass-through data of every vendor channel it supports and keeps what arrives for
 * the message center.
 */
public class PushMessageReceiver {
    private static final PushMessageReceiver INSTANCE = new PushMessageReceiver();
    private final List<PushData> received = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static PushMessageReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (registered) return;
        registered = true;
        for (final DPushType type : DPushType.values()) {
            if (!PushTypeUtil.isPushTypeSupported(type.getName())) continue;
            PushManager2.getInstance().registerPushConfig(new PushConfig() {
                @Override
                public DPushType getPushType() {
                    return type;
                }

                @Override
                public void onMessage(PushData message) {
                    received.add(message);
                }

                @Override
                public String getTopic() {
                    return PushDispatcher.TOPIC_TRANSMIT;
                }
            });
        }
    }

    /** The pass-through messages received so far. */
    public List<PushData> getReceived() {
        return received;
    }
}
