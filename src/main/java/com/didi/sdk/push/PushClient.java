/*
 * Defines the operations a push channel exposes to callers: lifecycle, sending, callbacks, mode
 * and log settings, and event hooks.
 */
package com.didi.sdk.push;

import android.content.Context;

interface PushClient {
    void init(Context context);
    boolean isConnected();
    int send(PushRequest2 request, PushResponseListener listener);
    void start2();
    void stop();
    void setCallback(PushCallback callback);
    void setLogLevel(int level);
    void setPushMode(int mode);
    void onAppEvent(int appEvent, int pushMode);
    int getChannelType();
    void onMessageAck(ConfigDefaults ack);
    void onNotification(PushRequest notification);

    /**
     * Mode groups the mode values 1, 2 and 3 as static fields.
     */
    class Mode {
        public static int ONE = 1;
        public static int TWO = 2;
        public static int THREE = 3;
    }
}
