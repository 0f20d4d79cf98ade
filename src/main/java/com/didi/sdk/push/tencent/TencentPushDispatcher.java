/*
 * Bridges push-topic subscriptions to PushManager and turns received messages into PushData events
 * for PushManager2. start initializes PushManager from PushTopicInfo and UserDataGenerator data
 * and then starts it, so setContext must be called first. registerTopic parses the subscription's
 * topic as an int and picks a type-based key with a ModelListener for kMsgTypeCdntSvrDownReq.
 * Every other topic gets a sequence-based key with a PayloadListener. The listener is stored by
 * subscription so unregisterTopic can hand back the same object. Both listener kinds route through
 * deliverMessage, which dispatches the payload under the push type name and the subscription's
 * topic.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.data.DataLoader;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.MessageKeyProvider;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.PushManager;
import com.didi.sdk.push.PushListener2;
import com.didi.sdk.push.PushMessage2;
import com.didi.sdk.push.PushMessage4;
import com.didi.sdk.push.PushRole;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.push.manager.PushManager2;
import com.bralavan.chengxin.optimize.CxLogOptimize;

import java.util.HashMap;
import java.util.Map;

public class TencentPushDispatcher {

    public static Logger logger = CxLogOptimize.getLogger("DiDiPush");
    private Context                                context;
    /**
     * Keyed by the subscription object. Registering the same subscription again overwrites the
     * entry, so only the newest listener can be removed later.
     */
    private Map<com.didi.sdk.push.manager.PushConfig, PushListener2> listenersByTopic = new HashMap<>();

    /**
     * Both providers are loaded once, when the dispatcher is constructed; startPush gives up with
     * a fatal log if either is null.
     */
    PushTopicInfo dataProvider = DataLoader.load(PushTopicInfo.class);

    UserDataGenerator userDataProvider = DataLoader.load(UserDataGenerator.class);

    TencentPushDispatcher() {
    }

    synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Any Throwable raised while building or initializing is caught and dropped without logging,
     * so a null context leaves PushManager without this config. A provider error has the same
     * effect.
     */
    private void startPush(Context context) {
        try {
            if (userDataProvider == null) {
                logger.fatal("UserDataGenerator is null,DiDiPush can't start,create by spi");
                return;
            }

            if (dataProvider == null) {
                logger.fatal("DiDiPushDataGenerator is null,DiDiPush can't start");
                return;
            }
            // The phone becomes the user id and the user token becomes the device id; the app id
            // goes into setToken and the secret into setAppId.
            String userId = userDataProvider.getPhone();
            String deviceId = userDataProvider.getToken();
            String productName = dataProvider.getAppId();
            int productId = dataProvider.getProductId();
            PushConfig.Builder builder = new PushConfig.Builder();

            // Without a role the channel type is the passenger role's value; otherwise the
            // provided role is used as given.
            if (dataProvider.getRole() == null) {
                builder.setContext(context.getApplicationContext())
                .setToken(productName).setEnv(productId)
                .setAppId(dataProvider.getSecret())
                .setChannelType(PushRole.PSNGER.getValue())
                .setUserId(userId).setDeviceId(deviceId);
            } else {
                builder.setContext(context.getApplicationContext())
                        .setToken(productName).setEnv(productId)
                        .setAppId(dataProvider.getSecret())
                        .setChannelType(dataProvider.getRole())
                        .setUserId(userId).setDeviceId(deviceId);
            }

            PushConfig pushConfig = builder.build();
            PushManager.getInstance().init(pushConfig);
        } catch (Throwable e) {
        }
    }

    void registerTopic(com.didi.sdk.push.manager.PushConfig listener) {
        MessageKeyProvider key;
        PushListener2 modelListener;

        int t;
        // A null or non-numeric topic throws here and is logged and ignored, so nothing is
        // subscribed or stored.
        try {
            t = Integer.parseInt(listener.getTopic());
        } catch (Exception ex) {
            logger.fatal(
                    "register topic error, e = " + ex.getMessage() + ",topic = " + listener
                            .getTopic() + ",listener = " + listener);
            ex.printStackTrace();
            return;
        }

        // Only this message type is keyed by type and read as PushMessage4; every other topic
        // number is keyed by sequence and read as PushMessage2.
        if (t == MsgType.kMsgTypeCdntSvrDownReq.getValue()) {
            key = MessageKeyProvider.KeyFactory.createByType(t);
            modelListener = new ModelListener(String.valueOf(t), listener);
        }
        else {
            key = MessageKeyProvider.KeyFactory.createBySequence(t);
            modelListener = new PayloadListener(String.valueOf(t), listener);
        }
        listenersByTopic.put(listener, modelListener);
        PushManager.getInstance().subscribe(key, modelListener);
    }

    /**
     * 消息下发
     */
    public static void deliverMessage(byte[] payload, Long id, Long pId,
                                      com.didi.sdk.push.manager.PushConfig subscription, String topic) {

        // Sequence and pId keep their PushData defaults when null, as with ModelListener messages.
        // The event's topic field takes the listener's topic string, while routing uses
        // subscription.getTopic().
        PushData event = new PushData();

        event.content = payload;

        if (id != null) {
            event.sequence = id;
        }
        event.topic = topic;

        if (pId != null) {
            event.pId = pId;
        }

        PushManager2.getInstance()
                .dispatch(DPushType.TENCENT_PUSH.getName(), event, subscription.getTopic());
    }

    /**
     * 推送解绑
     */
    void unregisterTopic(com.didi.sdk.push.manager.PushConfig listener) {
        // Empty topics return early, and a non-numeric topic is logged and returns before any
        // stored listener is removed.
        if (TextUtils.isEmpty(listener.getTopic())) {
            return;
        }
        int topicInt;
        try {
            topicInt = Integer.parseInt(listener.getTopic());
        } catch (NumberFormatException ex) {
            logger.fatal("unregister topic error, e = " + ex.getMessage() + ",topic = " + listener.getTopic());
            return;
        }

        // Removes the listener stored by registerTopic so that the same instance is passed to
        // unsubscribe.
        PushListener2 modelListener = listenersByTopic.remove(listener);
        PushManager.getInstance()
                .unsubscribe(MessageKeyProvider.KeyFactory.createBySequence(topicInt), modelListener);
    }

    /**
     * 增加推送topic
     */
    void onTopicAdded(com.didi.sdk.push.manager.PushConfig pushTopic) {
        // Null subscriptions are ignored here because registerTopic reads the topic without a null
        // check.
        if (pushTopic == null) {
            return;
        }
        registerTopic(pushTopic);
    }

    /**
     * 删除推送topic
     */
    void onTopicRemoved(com.didi.sdk.push.manager.PushConfig pushTopic) {
        if (pushTopic == null) {
            return;
        }
        unregisterTopic(pushTopic);
    }

    /**
     * Relies on setContext having been called, since startPush reads the context field.
     */
    void start() {
        startPush(context);
        PushManager.getInstance().start();
    }

    /**
     * Serves sequence-keyed topics. Null responses, null messages and messages without a payload
     * are dropped; otherwise the payload bytes go on with activity_id as sequence, and p_id as
     * pId.
     */
    static class PayloadListener implements PushListener2<PushMessage2> {

        private com.didi.sdk.push.manager.PushConfig subscription;
        private String topic;

        PayloadListener(String topic, com.didi.sdk.push.manager.PushConfig subscription) {
            this.topic = topic;
            this.subscription = subscription;

        }

        @Override
        public void onReceive(PushMessage2 pushResponse) {
            logger.info("DiDiPush onReceive,pushResponse = " + pushResponse + ",msg = " + (
                    pushResponse == null ? null : pushResponse.pushMsg));

            if (pushResponse == null) return;
            PushMsg msg = pushResponse.pushMsg;
            if (msg == null) {
                return;
            }

            if (msg.payload != null) {
                byte[] payload = msg.payload.toByteArray();
                deliverMessage(payload, msg.activity_id, msg.p_id, subscription, topic);
            }
        }
    }

    /**
     * Serves the type-keyed topic and forwards the raw payload with no sequence or pId.
     */
    static class ModelListener implements PushListener2<PushMessage4> {

        private com.didi.sdk.push.manager.PushConfig subscription;

        private String topic;

        ModelListener(String topic, com.didi.sdk.push.manager.PushConfig subscription) {

            this.topic = topic;
            this.subscription = subscription;
        }

        @Override
        public void onReceive(PushMessage4 pushResponse) {
            logger.info("DiDiPush onReceive,pushResponse = " + pushResponse);
            if (pushResponse == null) {
                return;
            }
            deliverMessage(pushResponse.payload, null, null, subscription, topic);
        }
    }
}
