/*
 * Robolectric tests of how a push click reaches WebOpenHelper through the message center once the
 * app has started. The first test sends a notification click before any home exists and checks
 * that nothing opens. It then builds NativeMainActivity, sends pass-through data, and idles a
 * second so the held click sets the helper's pageUrl. The second test schedules a page directly
 * and checks that it stays pending until the home is created. All of this state lives on the
 * WebOpenHelper singleton, so tearDown clears it after each test.
 */
package com.bralavan.chengxin.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.didi.sdk.push.getui.GeTuiIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The message center as the app's start joins it: a vendor notification's click reaches the app's
 * MessageDispatcher through the message center's ExternalMessage subscription, at once while the
 * home runs, else on a retry once it does; pass-through data opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterBootstrapTest {

    /**
     * Link type 1 with a url, the shape that leads to a page open; the same body is used for both
     * the click and the pass-through data.
     */
    private static final String BODY = "{\"linkType\":1,\"linkContent\":{\"url\":\"https://m.example/order/7\"}}";

    /**
     * Drops any queued message 1 and the stored url on the singleton, so the next test starts with
     * no pending page.
     */
    @After
    public void tearDown() {
        ((android.os.Handler) WebOpenHelper.getInstance().pendingHandler).removeMessages(1);
        WebOpenHelper.getInstance().pageUrl = null;
    }

    @Test
    public void aClickedVendorNotificationReachesTheDispatcherOnceTheHomeRuns() throws Exception {
        Context context = AppHost.start();
        GeTuiIntentService vendor = new GeTuiIntentService();

        vendor.onNotificationMessageClicked(context, new GTNotificationMessage(BODY));
        // No home exists yet, so the click is held rather than opened and pageUrl stays null.
        assertNull(WebOpenHelper.getInstance().pageUrl);

        Robolectric.buildActivity(NativeMainActivity.class).setup();
        vendor.onReceiveMessageData(context, new GTTransmitMessage(BODY.getBytes(StandardCharsets.UTF_8)));
        // The pass-through data sets no pageUrl, and the held click has not run yet because the
        // looper has not advanced.
        assertNull(WebOpenHelper.getInstance().pageUrl);
        // Advancing the looper's clock by one second lets the retry run, now that the home exists.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("https://m.example/order/7", WebOpenHelper.getInstance().pageUrl);
    }

    @Test
    public void theNativeHomeReleasesAPendingPage() throws Exception {
        Context context = AppHost.start();
        // Set explicitly so this test does not depend on a value that another test left in the
        // static.
        WebOpenHelper.sPaused = false;
        WebOpenHelper.getInstance().scheduleOpen(context, "https://m.example/order/8", 2000);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Two seconds on, message 1 is still queued, because the open is put off while no home
        // runs.
        assertTrue(((android.os.Handler) WebOpenHelper.getInstance().pendingHandler).hasMessages(1));

        // The home shows: the pending page opens (it is no longer put off).
        Robolectric.buildActivity(NativeMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Creating the home releases the open, so message 1 has left the handler within a second.
        assertFalse(((android.os.Handler) WebOpenHelper.getInstance().pendingHandler).hasMessages(1));
    }
}
