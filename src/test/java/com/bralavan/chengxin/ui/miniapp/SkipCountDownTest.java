/*
 * Tests the splash countdown under Robolectric's paused main looper. Each test builds an activity
 * holding an empty FrameLayout, wraps it in a GuideViewHolder, and creates a SkipCountDown whose
 * skip and complete lambdas bump counters. Advancing the looper clock with idleFor drives the
 * ticks, so label text, completion and visibility can be checked at exact second boundaries.
 */
package com.bralavan.chengxin.ui.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The splash advert's countdown label and its skip tap over the guide layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipCountDownTest {

    /**
     * Java lambdas can only capture effectively final variables, so one-element arrays let them
     * change the counts. JUnit makes a fresh instance per test, so both counts start at zero.
     */
    private final int[] skips = new int[1];
    private final int[] completes = new int[1];

    /**
     * The lambdas return kotlin.Unit.INSTANCE because SkipCountDown takes Kotlin function types,
     * which Java sees as returning Unit.
     */
    private SkipCountDown countDown(GuideViewHolder holder, Activity activity) {
        return new SkipCountDown(activity, holder,
                () -> { skips[0]++; return kotlin.Unit.INSTANCE; },
                () -> { completes[0]++; return kotlin.Unit.INSTANCE; });
    }

    @Test
    public void countsDownEachSecondThenCompletesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GuideViewHolder holder = new GuideViewHolder(root);
        assertNotNull(holder.getCountDownText());
        SkipCountDown skip = countDown(holder, activity);
        // A count of 2 shows "2 跳过" at start and "1 跳过" after one second. The countdown has
        // completed once by the time five more seconds have passed.
        skip.setCountDown(2);
        skip.start();
        assertEquals("2 跳过", holder.getCountDownText().getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 跳过", holder.getCountDownText().getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, completes[0]);
        assertEquals(View.GONE, holder.getCountDownText().getVisibility());
        // At zero a tap on the label no longer skips.
        holder.getCountDownText().performClick();
        assertEquals(0, skips[0]);
    }

    @Test
    public void skipTapStopsTheTicksAndRemovingTheGuideDetachesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GuideViewHolder holder = new GuideViewHolder(root);
        SkipCountDown skip = countDown(holder, activity);
        // A null count falls back to three, shown as "3 跳过".
        skip.setCountDown(null);
        skip.start();
        assertEquals("3 跳过", holder.getCountDownText().getText().toString());
        // The tap fires the skip callback once and stops the ticks. Five seconds later the label
        // still reads 3 and complete has not run.
        holder.getCountDownText().performClick();
        assertEquals(1, skips[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, completes[0]);
        assertEquals("3 跳过", holder.getCountDownText().getText().toString());
        // removeGuide takes the guide layout back out of the root, leaving the root with no
        // children.
        holder.removeGuide();
        assertEquals(0, root.getChildCount());
    }
}
