package com.didi.sdk.messagecenter.info;

import com.didi.sdk.messagecenter.annotation.MessageId;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.push.manager.DPushType;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the message-center SDK package (not in the tree): reads a message type's
 * subscription info from its MessageId: the id is its resource id and its one action; messages
 * come through the message gate, an ExternalMessage through the vendor channels.
 */
public class SubscriberInfoFactoryProvider {
    private static final SubscriberInfoFactory ANNOTATED = new SubscriberInfoFactory() {
        @Override
        public Set<String> getActions(Class<? extends PushMessage> type) {
            MessageId id = type.getAnnotation(MessageId.class);
            return id == null ? Collections.<String>emptySet() : Collections.singleton(String.valueOf(id.id()));
        }

        @Override
        public String getTag(Class<? extends PushMessage> type) {
            return ExternalMessage.class.isAssignableFrom(type)
                    ? DPushType.EXTERNAL_PUSH.getName() : DPushType.MSGGATE_PUSH.getName();
        }

        @Override
        public int getResId(Class<? extends PushMessage> type) {
            MessageId id = type.getAnnotation(MessageId.class);
            return id == null ? 0 : id.id();
        }
    };

    public static SubscriberInfoFactory get(Class<? extends PushMessage> type) {
        return ANNOTATED;
    }
}
