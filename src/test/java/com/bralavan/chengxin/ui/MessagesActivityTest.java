/*
 * Checks the messages screen against its manifest entry and its back handling. It starts the app
 * host and resolves an explicit intent to find the declared activity. It then builds two instances
 * through Robolectric, one from the plain intent and one with params_go_back set to false, and
 * compares isFinishing after onBackPressed.
 */
package com.bralavan.chengxin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages screen opens from its manifest entry; back leaves it unless the opener turned going
 * back off (params_go_back).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void opensAndBackFollowsTheGoBackParam() throws Exception {
        Application app = AppHost.start();
        Intent intent = new Intent(app, MessagesActivity.class);
        // resolveActivity returns null when no manifest entry matches, so a missing declaration
        // fails on the next line with a NullPointerException rather than an assertion.
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MessagesActivity.class.getName(), entry.activityInfo.name);

        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        messages.onBackPressed();
        assertTrue(messages.isFinishing());

        // Copying the intent keeps its component and adds only the extra, so the two instances
        // differ in params_go_back alone.
        MessagesActivity pinned = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(intent).putExtra("params_go_back", false)).setup().get();
        pinned.onBackPressed();
        assertFalse(pinned.isFinishing());
    }
}
