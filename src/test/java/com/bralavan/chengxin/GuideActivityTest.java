/*
 * Drives the guide screen under Robolectric after a process start. One test clicks the countdown
 * label. The other advances the main looper's virtual clock, and both expect the home screen
 * started and the guide finishing.
 */
package com.bralavan.chengxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bralavan.chengxin.mall.activity.NativeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The guide moves on to the home screen when skipped, and by itself when the countdown ends.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void startProcess() throws Exception {
        // Providers and initializers must run before the guide is built, because the activity
        // relies on what they set up.
        AppHost.start();
    }

    @Test
    public void skipOpensTheHomeScreen() {
        // setup runs create, start and resume, so the countdown has begun when the test reads the
        // label.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView countDown = guide.findViewById(R.id.count_down_tv);
        // The countdown starts at 3 together with the skip label; the label itself is the skip
        // button.
        assertEquals("3 跳过", countDown.getText().toString());
        countDown.performClick();
        assertEquals(NativeMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void countdownOpensTheHomeScreenAfterThreeSeconds() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView countDown = guide.findViewById(R.id.count_down_tv);
        // One virtual second moves the label from 3 to 2. Only the main looper's clock moves; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 跳过", countDown.getText().toString());
        // Each tick is posted from the view once it has run, after the pending frame: a few frame
        // times on top of the three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2).plusMillis(100));
        // The home screen is expected only once the full three seconds plus the frame margin have
        // passed.
        assertEquals(NativeMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
