package com.didi.sdk.messagecenter.info;

import com.didi.sdk.messagecenter.model.PushMessage;

import java.util.Set;

/**
 * Stand-in for the message-center SDK package (not in the tree): what a message type is
 * subscribed under: its actions, its push tag and its id.
 */
public interface SubscriberInfoFactory {
    Set<String> getActions(Class<? extends PushMessage> type);

    String getTag(Class<? extends PushMessage> type);

    int getResId(Class<? extends PushMessage> type);
}
