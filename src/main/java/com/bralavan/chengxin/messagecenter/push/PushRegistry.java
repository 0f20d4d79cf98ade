/*
 * Connects listeners to the SDK's PushManager. startPush builds the SDK configuration from
 * PushConfig (phone as user id, ticket as token, host, port, app id and channel type) and then
 * starts the SDK; stopPush stops it. addTopic turns a listener's numeric topic into a message key
 * and a receiver, subscribes the receiver, and records it per listener. Both receiver classes turn
 * incoming SDK messages into PushData through dispatch and call the listener's onMessage.
 */
package com.bralavan.chengxin.messagecenter.push;

import android.content.Context;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.MessageKeyProvider;
import com.didi.sdk.push.PushListener2;
import com.didi.sdk.push.PushManager;
import com.didi.sdk.push.PushMessage2;
import com.didi.sdk.push.PushMessage4;
import com.didi.sdk.push.PushRole;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.messagecenter.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class PushRegistry {
    private Context context;
    /**
     * Maps each subscribed listener to its receiver; calling addTopic again for the same listener
     * replaces the entry.
     */
    private Map<PushListener, PushListener2> listenersByKey = new HashMap<>();
    /**
     * Loaded once per PushRegistry; setPushOptions handles a null result.
     */
    PushConfig pushConfig = com.didi.sdk.data.DataLoader.load(
            PushConfig.class);

    PushRegistry() {}

    /**
     * Called by PushManager2.init; it must precede startPush, whose setPushOptions calls
     * getApplicationContext on this value.
     */
    synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null pushConfig logs and returns without calling init. Any Throwable on the way, such as
     * from a null context, is swallowed, so startPush still calls start.
     */
    private void setPushOptions(Context context) {
        try {

            if (pushConfig == null) {
                log("pushDataGenerator is null");
                return;
            }

            // The phone number, not the uid, becomes the SDK user id.
            String uid = pushConfig.getPhone();
            String token = pushConfig.getToken();
            String ip = pushConfig.getHost();
            int port = pushConfig.getPort();

            // The token is masked in the log, so only whether it is null shows.
            log("setPushOption ,phone=" + uid + ",token=" + (token == null ? null : "***") + ",ip=" + ip + ",port=" + port);

            com.didi.sdk.push.PushConfig.Builder builder = new com.didi.sdk.push.PushConfig.Builder();
            // When getRole() is null the passenger role value is sent; otherwise getRole() is sent in
            // the same position.
            if (pushConfig.getRole() == null) {

                builder //
                        .setContext(context.getApplicationContext()) //
                        .setHost(ip) //
                        .setPort(port) //
                        .setAppId(pushConfig.getAppId()) //
                        .setChannelType(
                                PushRole.PSNGER.getValue()) //
                        .setUserId(uid) //
                        .setToken(token) //
                ;
            } else {

                builder //
                        .setContext(context.getApplicationContext()) //
                        .setHost(ip) //
                        .setPort(port) //
                        .setAppId(pushConfig.getAppId()) //
                        .setChannelType(
                                pushConfig.getRole()) //
                        .setUserId(uid) //
                        .setToken(token) //
                ;
            }

            com.didi.sdk.push.PushConfig options = builder.build();
            PushManager.getInstance().init(options);

        } catch (Throwable tr) {
        }

    }

    void addTopic(PushListener listener) {
        // -1 is the fallback passed to parseInt and is treated as invalid, so a topic that does
        // not parse yields no subscription; "4096" gives 4096.
        int msgType = CxLogger.getParser().parseInt(listener.getTopic(), -1);
        if (msgType == -1) {
            log("addTopic | msgType is invalid, listener.topic="
                    + listener.getTopic());
            return;
        }
        log("addTopic msgType=" + msgType);
        MessageKeyProvider key;
        PushListener2 receiver;
        // Only kMsgTypeCdntSvrDownReq is keyed by type and received as PushMessage4; every other
        // number is keyed by sequence and received as PushMessage2.
        if (msgType == MsgType.kMsgTypeCdntSvrDownReq.getValue()) {
            key = MessageKeyProvider.KeyFactory.createByType(msgType);
            receiver = new PushReceiver(String.valueOf(msgType), listener);
        } else {
            log("addTopic new CXAppPushReceiver" + msgType);
            key = MessageKeyProvider.KeyFactory.createBySequence(msgType);
            receiver = new AppPushReceiver(String.valueOf(msgType), listener);
        }
        listenersByKey.put(listener, receiver);
        log("addTopic registerMessageListener pushKey=" + key.getKey());
        PushManager.getInstance()
                .subscribe(key, receiver);
    }

    /**
     * Builds a PushData from raw bytes. sequence and pId are set only when given, so PushReceiver,
     * which passes nulls, leaves them at their defaults. topic is the receiver's key string, and a
     * null listener receives nothing.
     */
    public static void dispatch(byte[] dataArray, Long activityId, Long pId,
                                PushListener listener, String type) {
        log("dispatch...type=" + type);
        com.didi.sdk.push.manager.PushData msg = new com.didi.sdk.push.manager.PushData();
        msg.content = dataArray;
        if (activityId != null) {
            msg.sequence = activityId;
        }
        msg.topic = type;
        if (pId != null) {
            msg.pId = pId;
        }
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    void registerListener(PushListener listener) {
        if (listener != null) {
            addTopic(listener);
        }
    }

    public void addConnectListener(com.didi.sdk.push.PushListener listener) {
        PushManager.getInstance()
                .addPushListener(listener);
    }

    /**
     * Options are rebuilt on every start, so a start after login picks up the current phone and
     * ticket.
     */
    void startPush() {
        setPushOptions(context);
        PushManager.getInstance()
                .start();
    }

    /**
     * Exceptions from stop are printed and not rethrown, so the logout callback carries on.
     */
    void stopPush() {
        try {
            PushManager.getInstance()
                    .stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String str) {
        MessageLog.log("CXPush->" + str);
    }

    /**
     * Receiver for type-keyed messages; it passes the raw payload with no sequence or pId.
     */
    static class PushReceiver implements PushListener2<PushMessage4> {

        private PushListener listener;
        private String pushKey;

        PushReceiver(String pushKey, PushListener listener) {
            this.pushKey = pushKey;
            this.listener = listener;
        }

        @Override
        public void onReceive(PushMessage4 response) {
            log("CXPushReceiver onReceive response=" + response);
            if (response != null) {
                dispatch(response.payload, null, null, listener, pushKey);
            }
        }
    }

    /**
     * Receiver for sequence-keyed messages. Responses without a pushMsg or payload are skipped,
     * activity_id is forwarded as the sequence and p_id as pId.
     */
    static class AppPushReceiver implements PushListener2<PushMessage2> {

        private PushListener listener;
        private String pushKey;

        AppPushReceiver(String pushKey, PushListener listener) {
            this.pushKey = pushKey;
            this.listener = listener;
        }

        @Override
        public void onReceive(PushMessage2 response) {
            log("CXAppPushReceiver onReceive=" + response);
            if (response != null && response.pushMsg != null
                    && response.pushMsg.payload != null) {
                PushMsg pushMsg = response.pushMsg;
                Integer msgType = response.pushMsg.type;

                log("CXAppPushReceiver onReceive response=" + response
                        + ",type=" + msgType);
                // The payload is converted to a byte array before dispatch, and msgType above is
                // used only in the log.
                PushRegistry.dispatch(pushMsg.payload.toByteArray(),
                        pushMsg.activity_id, pushMsg.p_id, listener, pushKey);
            }
        }
    }

}
