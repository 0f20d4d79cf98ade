package com.bralavan.chengxin.messagecenter.push;

import android.content.Context;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.PushRole;
import com.didi.sdk.push.af;
import com.didi.sdk.push.al;
import com.didi.sdk.push.as;
import com.didi.sdk.push.aw;
import com.didi.sdk.push.az;
import com.didi.sdk.push.bc;
import com.didi.sdk.push.j;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.messagecenter.MessageLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the push connection options and binds PushListeners to push SDK message keys.
 */
public class PushRegistry {
    private Context context;
    /**
     * A listener registered twice replaces its earlier receiver in the map, but the SDK
     * registration is repeated.
     */
    private Map<PushListener, bc> listenersByKey = new HashMap<>();
    PushConfig pushConfig = com.didi.sdk.data.d.a(
            PushConfig.class);

    PushRegistry() {}

    synchronized void setContext(Context context) {
        this.context = context;
    }

    private void setPushOptions(Context context) {
        try {

            // With no PushConfig available, options are never set and startPush starts without
            // them.
            if (pushConfig == null) {
                log("pushDataGenerator is null");
                return;
            }

            String uid = pushConfig.q();
            String token = pushConfig.s();
            String ip = pushConfig.a();
            int port = pushConfig.b();

            // The token is masked in logs; only whether it is null shows.
            log("setPushOption ,phone=" + uid + ",token=" + (token == null ? null : "***") + ",ip=" + ip + ",port=" + port);

            az.a_2 builder = new az.a_2();
            // When d() is null the passenger role value is sent; otherwise d() is sent in the same
            // position.
            if (pushConfig.d() == null) {

                builder //
                        .a(context.getApplicationContext()) //
                        .c(ip) //
                        .b(port) //
                        .d(pushConfig.c()) //
                        .a(
                                PushRole.PSNGER.getValue()) //
                        .a(uid) //
                        .b(token) //
                ;
            } else {

                builder //
                        .a(context.getApplicationContext()) //
                        .c(ip) //
                        .b(port) //
                        .d(pushConfig.c()) //
                        .a(
                                pushConfig.d()) //
                        .a(uid) //
                        .b(token) //
                ;
            }

            az options = builder.a();
            af.b().a(options);

        } catch (Throwable tr) {
        }

    }

    void addTopic(PushListener listener) {
        // The topic must be numeric; a non-numeric topic maps to -1 and the listener is not
        // registered.
        int msgType = CxLogger.converter().toInt(listener.getTopic(), -1);
        if (msgType == -1) {
            log("addTopic | msgType is invalid, listener.topic="
                    + listener.getTopic());
            return;
        }
        log("addTopic msgType=" + msgType);
        as key;
        bc receiver;
        // This one message type uses key form a and a PushReceiver over j responses; all others
        // use key form b and AppPushReceiver.
        if (msgType == MsgType.kMsgTypeCdntSvrDownReq.getValue()) {
            key = as.a_2.a(msgType);
            receiver = new PushReceiver(String.valueOf(msgType), listener);
        } else {
            log("addTopic new CXAppPushReceiver" + msgType);
            key = as.a_2.b(msgType);
            receiver = new AppPushReceiver(String.valueOf(msgType), listener);
        }
        listenersByKey.put(listener, receiver);
        log("addTopic registerMessageListener pushKey=" + key.a());
        af.b()
                .a(key, receiver);
    }

    /**
     * Wraps raw bytes into an SDK message; null ids leave the message fields at their defaults.
     */
    public static void dispatch(byte[] dataArray, Long activityId, Long pId,
                                PushListener listener, String type) {
        log("dispatch...type=" + type);
        com.didi.sdk.push.manager.b msg = new com.didi.sdk.push.manager.b();
        msg.b = dataArray;
        if (activityId != null) {
            msg.c = activityId;
        }
        msg.a = type;
        if (pId != null) {
            msg.d = pId;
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

    public void addConnectListener(al listener) {
        af.b()
                .a(listener);
    }

    /**
     * Options are rebuilt from current login data on each start, so a fresh login uses the new
     * token.
     */
    void startPush() {
        setPushOptions(context);
        af.b()
                .e();
    }

    void stopPush() {
        try {
            af.b()
                    .g();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String str) {
        MessageLog.log("CXPush->" + str);
    }

    static class PushReceiver implements bc<j> {

        private PushListener listener;
        private String pushKey;

        PushReceiver(String pushKey, PushListener listener) {
            this.pushKey = pushKey;
            this.listener = listener;
        }

        @Override
        public void a(j response) {
            log("CXPushReceiver onReceive response=" + response);
            if (response != null) {
                dispatch(response.a, null, null, listener, pushKey);
            }
        }
    }

    static class AppPushReceiver implements bc<aw> {

        private PushListener listener;
        private String pushKey;

        AppPushReceiver(String pushKey, PushListener listener) {
            this.pushKey = pushKey;
            this.listener = listener;
        }

        @Override
        public void a(aw response) {
            log("CXAppPushReceiver onReceive=" + response);
            // Messages without a payload are dropped before dispatch.
            if (response != null && response.a != null
                    && response.a.payload != null) {
                PushMsg pushMsg = response.a;
                Integer msgType = response.a.type;

                log("CXAppPushReceiver onReceive response=" + response
                        + ",type=" + msgType);
                PushRegistry.dispatch(pushMsg.payload.toByteArray(),
                        pushMsg.activity_id, pushMsg.p_id, listener, pushKey);
            }
        }
    }

}
