/*
 * Fronts the push connection by keeping the application context and handing start, stop and
 * connection listeners to one static PushRegistry. registerPushListener groups listeners by push
 * type name. For TENCENT_PUSH with a non-empty topic it also has the registry subscribe the
 * listener. Notification listeners are only collected. init must be called before start so the
 * registry has a context.
 */
package com.bralavan.chengxin.messagecenter.push;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.push.PushMarker;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.util.ReflectUtils;
import com.bralavan.chengxin.messagecenter.MessageLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushManager2 {

    private Context context;
    /**
     * Static, so every PushManager2 instance shares one registry and its context.
     */
    private static PushRegistry registry = new PushRegistry();

    /**
     * The outer map is concurrent, but the inner sets are plain HashSets. They are changed only
     * inside synchronized registerPushListener.
     */
    private ConcurrentHashMap<String, Set<PushListener>> listenersByType = new ConcurrentHashMap<>();
    private Set<PushMarker> notificationListeners = new HashSet<>();

    public static PushManager2 getInstance() {
        return ReflectUtils.getInstance(PushManager2.class);
    }

    public void init(Context context) {
        // The application context is kept instead of the passed one, so an Activity passed here is
        // not retained.
        this.context = context.getApplicationContext();
        registry.setContext(this.context);
    }

    public void start() {
        registry.startPush();
    }

    public void stop() {
        registry.stopPush();
    }

    public synchronized void registerPushListener(PushListener pushListener) {
        // A listener with no push type cannot be grouped, so it is dropped.
        if (pushListener == null || pushListener.getPushType() == null) {
            return;
        }

        DPushType pushType = pushListener.getPushType();

        String type = pushType.getName();
        Set<PushListener> listeners = listenersByType.get(type);
        // The first listener of a type creates its set. Adding the same listener again leaves the
        // set unchanged, but the registry call below still runs again.
        if (listeners == null) {
            listeners = new HashSet<>();
            listenersByType.put(type, listeners);
        }
        listeners.add(pushListener);

        String topic = pushListener.getTopic();
        String typeName = pushType.getName();
        // Only TENCENT_PUSH listeners reach the registry; other types are stored in the map only.
        if (typeName.equals(DPushType.TENCENT_PUSH.getName())) {
            if (!TextUtils.isEmpty(topic)) {
                log("registerPush seccess");
                registry.registerListener(pushListener);
            }
        }
    }

    public synchronized void addNotificationListener(PushMarker notificationListener) {
        notificationListeners.add(notificationListener);
    }

    public void addConnectListener(com.didi.sdk.push.PushListener connectListener) {
        registry.addConnectListener(connectListener);
    }

    private static void log(String msg) {
        MessageLog.log("CXPushManager->" + msg);
    }
}
