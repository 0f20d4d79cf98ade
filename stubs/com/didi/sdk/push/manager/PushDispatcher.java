package com.didi.sdk.push.manager;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the push SDK's manager package (not in the tree): what a vendor channel received
 * (pass-through data, a notification shown or clicked), handed to the subscriptions of that
 * channel under the topic of its kind.
 */
public class PushDispatcher {
    public static final String TOPIC_TRANSMIT = "transmit";
    public static final String TOPIC_ARRIVED = "notification_arrived";
    public static final String TOPIC_CLICKED = "notification_clicked";

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void onTransmitMessage(Context context, String data, String pushType) {
        deliver(data, pushType, TOPIC_TRANSMIT);
    }

    public void onNotificationArrived(Context context, String data, String pushType) {
        deliver(data, pushType, TOPIC_ARRIVED);
    }

    public void onNotificationClicked(Context context, String data, String pushType) {
        deliver(data, pushType, TOPIC_CLICKED);
    }

    private static void deliver(String data, String pushType, String topic) {
        PushData event = new PushData();
        event.content = data.getBytes(StandardCharsets.UTF_8);
        event.topic = topic;
        PushManager2.getInstance().dispatch(pushType, event, topic);
    }
}
