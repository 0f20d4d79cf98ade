/*
 * Static entry point for messaging. init stores the application context and starts, in order,
 * SystemUtil, the push manager (init, then start), the push receiver registration and the message
 * puller. newSubscription hands out builders from the shared SubscriberManager. stop halts only
 * the push manager; destroy releases it and stops the puller.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;

import com.didi.sdk.messagecenter.interfaces.ISubscriberManager;
import com.didi.sdk.messagecenter.pull.MessagePuller;
import com.didi.sdk.messagecenter.push.PushMessageReceiver;
import com.didi.sdk.push.manager.PushManager2;
import com.didi.sdk.util.SystemUtil;

/**
 * 消息中心
 */
public class MessageCenter {

    private static Context appContext;


    public static ISubscriberManager.Builder newSubscription(Object subscriber) {
        return SubscriberManager.getInstance().newSubscription(subscriber);
    }

    /**
     * 初始化MessageCenter
     */
    public static void init(Context context) {
        // Only the application context is kept, so no activity is held statically; getAppContext
        // returns null until init has run.
        appContext = context.getApplicationContext();
        SystemUtil.init(context);
        PushManager2.getInstance().init(context);
        // start runs after init on the same push manager instance.
        PushManager2.getInstance().start(context);
        PushMessageReceiver.getInstance().register();
        MessagePuller.getInstance().start(context);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 停止
     */
    public static void stop() {
        // The message puller keeps running here; only destroy stops it.
        PushManager2.getInstance().stop();
    }

    /**
     * 销毁MessageCenter
     */
    public static void destroy(Context context) {
        PushManager2.getInstance().release(context);
        MessagePuller.getInstance().stop();
    }


}
