/*
 * Checks how HebeFaceActivity ends a face check through the callback held by HebeFaceManager. Each
 * test opens the page on about:blank and dispatches a "hebe_face_result" message through its
 * update handler, then asserts the events recorded by the callback. In both tests the callback is
 * cleared from the manager once the check ends, so it fires at most once.
 */
package com.garmetro.finance.hebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavan.chengxin.AppHost;
import com.garmetro.finance.hebe.activity.HebeFaceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Hebe face page (registered with the host; nothing in the app opens it): the page's script
 * hands over the face session, which ends the check; leaving the page cancels it, and a close
 * after a handed-over session cancels nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HebeFaceActivityTest {
    /**
     * Events are recorded as strings, so one list comparison checks both which callbacks fired and
     * how often.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The callback is set after AppHost.start and before each page opens, so the page sees it.
        HebeFaceManager.getInstance().setCallback(new HebeFaceManager.FaceCallback() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onSuccess(String sessionId) {
                events.add("session " + sessionId);
            }
        });
    }

    private HebeFaceActivity open() {
        // about:blank gives the page a URL, so it opens without loading a remote page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HebeFaceActivity.class).putExtra("url", "about:blank");
        return Robolectric.buildActivity(HebeFaceActivity.class, intent).setup().get();
    }

    @Test
    public void sessionFromThePageEndsTheCheck() throws Exception {
        HebeFaceActivity page = open();
        // A JSON object with hebeFaceSessionId "s-1" leads to onSuccess("s-1") and starts
        // finishing the page.
        page.getUpdateUIHandler().dispatch("hebe_face_result", new JSONObject().put("hebeFaceSessionId", "s-1"));
        assertTrue(page.isFinishing());
        // This close broadcast comes after the session was handed over. It must add no "cancel",
        // so the list holds only the session event.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("web_activity_close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("session s-1"), events);
        assertNull(HebeFaceManager.getInstance().getCallback());
    }

    @Test
    public void leavingThePageCancelsTheCheck() {
        HebeFaceActivity page = open();
        // A plain string is not a session, so it neither ends the check nor finishes the page.
        page.getUpdateUIHandler().dispatch("hebe_face_result", "not a session");
        // Leaving the page with back cancels the check, giving exactly one "cancel" event.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), events);
        assertNull(HebeFaceManager.getInstance().getCallback());
    }
}
