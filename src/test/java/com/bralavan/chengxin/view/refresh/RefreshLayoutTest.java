/*
 * Drives a RefreshLayout built in code with synthetic touch drags, with a DefaultRefreshHeader
 * serving as both header view and UI handler. setUp wires a handler whose canRefresh answer comes
 * from contentAtTop and whose onRefresh counts calls, plus a listener that records the last scroll
 * offset. The tests then check the three outcomes of a drag: a refresh that completes, a spring
 * back, or no movement at all.
 */
package com.bralavan.chengxin.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Pull to refresh on the home feed: RefreshLayout with the DefaultRefreshHeader, as the home
 * fragment sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshLayoutTest {

    private RefreshLayout layout;
    private DefaultRefreshHeader header;
    private View content;
    /**
     * Incremented by onRefresh; a drag past the threshold must leave it at exactly one.
     */
    private int refreshes;
    /**
     * Returned by canRefresh; noPullWhenTheContentIsScrolled sets it false to stand for content
     * that is not at its top.
     */
    private boolean contentAtTop = true;
    /**
     * Starts at -1, so a value above zero proves the listener was called during the pull.
     */
    private int lastScroll = -1;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RefreshLayout(activity);
        content = new View(activity);
        layout.addView(content);
        // Called by hand because the layout is not inflated; the content view is added just
        // before, so it is already a child when this runs.
        layout.onFinishInflate();
        header = new DefaultRefreshHeader(activity);
        layout.setHeaderView(header);
        layout.setPullToRefresh(true);
        layout.addRefreshUIHandler(header);
        layout.setPtrHandler(new RefreshHandler() {
            @Override
            public boolean canRefresh(RefreshLayout parent, View c, View h) {
                return contentAtTop;
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshes++;
            }
        });
        layout.addRefreshListener(offset -> lastScroll = offset);
        layout.setMaxPullDownDistance(400);
        activity.setContentView(layout);
        // A fixed 480x800 measure and layout gives the header a real size before any drag.
        // getOffsetToRefresh must come out above zero, as the first test checks.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceAndCompletes() {
        assertTrue(layout.getOffsetToRefresh() > 0);
        // Three times the threshold leaves a wide margin past it.
        drag(0, 3 * layout.getOffsetToRefresh());
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        TextView text = header.findViewById(R.id.refresh_header_tv);
        assertEquals(header.getResources().getString(R.string.loading_now), text.getText().toString());
        assertTrue(lastScroll > 0);

        layout.refreshComplete();
        // Running the main looper for 500 ms lets the return movement finish. After that the
        // offset reported to the listener is back to 0 and the content has no translation.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(layout.isRefreshing());
        assertEquals(0, lastScroll);
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        drag(0, layout.getOffsetToRefresh() / 2);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, refreshes);
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void noPullWhenTheContentIsScrolled() {
        contentAtTop = false;
        drag(0, 3 * layout.getOffsetToRefresh());
        assertEquals(0, refreshes);
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    /**
     * Sends a DOWN at fromY, then ten MOVEs at evenly spaced heights 10 ms apart, then an UP at
     * toY 200 ms after the start, all at x 100. For a drag from 0 to 300 the moves land at 30, 60
     * and so on up to 300.
     */
    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // The float divisor keeps fractional steps; for example, 0 to 45 gives 4.5, 9.0 and so
            // on.
            float y = fromY + (toY - fromY) * i / (float) steps;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
