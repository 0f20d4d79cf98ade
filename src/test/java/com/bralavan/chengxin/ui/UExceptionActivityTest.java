/*
 * Drives the error page's refresh control under Robolectric. After the app host starts, the page
 * is built with fromType and em extras and its ll_refresh view is clicked. The test then reads the
 * next started activity from the shadow and checks that the page is finishing.
 */
package com.bralavan.chengxin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The error page's refresh relaunches the mini-program host and closes the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class UExceptionActivityTest {

    @Test
    public void refreshReopensTheHostAndClosesTheErrorPage() throws Exception {
        AppHost.start();
        Intent intent = new Intent().putExtra("fromType", 1).putExtra("em", "crash");
        UExceptionActivity activity = Robolectric.buildActivity(UExceptionActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_refresh).performClick();

        // getNextStartedActivity returns null if the click started nothing, which shows up as a
        // NullPointerException on the next line.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
