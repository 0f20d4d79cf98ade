/*
 * Checks that the foreground-service notification channel whose id NotificationChannelHelper
 * returns exists and is named from the SDK's string resource.
 */
package com.didi.support.notification;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelHelperTest {

    /** The foreground-service channel is created under its name from the SDK's own string. */
    @Test
    public void theForegroundChannelIsNamed() {
        Context context = RuntimeEnvironment.getApplication();
        // Getting the id is expected to create the channel, since the manager is queried for it
        // right after.
        String id = NotificationChannelHelper.getForegroundChannelId(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(context.getString(R.string.support_notification_foreground_service),
                manager.getNotificationChannel(id).getName().toString());
    }
}
