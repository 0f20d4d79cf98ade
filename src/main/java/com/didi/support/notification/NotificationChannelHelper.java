/*
 * Gives callers the id of the foreground-service notification channel and makes sure that channel
 * exists first. The NotificationManager and a created flag are kept in static fields, so later
 * calls after the first success do no work.
 */
package com.didi.support.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannelHelper {
    private static NotificationManager manager;
    private static boolean channelCreated;

    public static String getForegroundChannelId(Context context) {
        createChannel(context);
        return "notification_channel_foreground_service";
    }

    private static void initManager(Context context) {
        // The manager is taken from the first context passed in and reused afterwards.
        if (null == manager) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    private static void createChannel(Context context) {
        initManager(context);
        // Notification channels only exist from Android O onward, so older devices just get the id
        // back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (manager == null) {
            return;
        }
        if (channelCreated) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                "notification_channel_foreground_service",
                context.getString(R.string.support_notification_foreground_service),
                NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        channelCreated = true;
    }
}
