/*
 * Tests the countdown of TPLTimerViewImpl, which startCountdown(current, end) starts with times in
 * epoch seconds. endedCountdowns registers a local broadcast receiver for CLOSING_END and builds a
 * timer with the given template type. It then starts a countdown, idles the main looper once and
 * returns how many end broadcasts arrived. Both tests call AppHost.start first.
 */
package com.bralavan.chengxin.template.virtualview.widget.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The template countdown: hours are not capped at a day; a countdown already past its end ends at
 * once, and only the closing template (TPLClosingExpand) tells the app so.
 */
@RunWith(RobolectricTestRunner.class)
public class TPLTimerViewImplTest {

    /**
     * The action a closing countdown's end is broadcast under through LocalBroadcastManager.
     */
    private static final String CLOSING_END = "android.intent.action.CLOSING_COUNTDOWN_END";

    /**
     * Each call counts into its own AtomicInteger, so receivers registered by earlier calls do not
     * change its result.
     */
    private static int endedCountdowns(Application app, String templateType, long current, long end) {
        AtomicInteger ends = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.incrementAndGet();
            }
        }, new IntentFilter(CLOSING_END));
        TPLTimerViewImpl timer = new TPLTimerViewImpl(app);
        timer.setTemplateType(templateType);
        timer.startCountdown(current, end);
        shadowOf(Looper.getMainLooper()).idle();
        return ends.get();
    }

    @Test
    public void aCountdownPastItsEndEndsAndOnlyTheClosingTemplateSaysSo() throws Exception {
        Application app = AppHost.start();
        // Epoch seconds, the unit startCountdown takes here.
        long now = System.currentTimeMillis() / 1000;
        // The end lies five seconds before the current time, so the countdown is already past it
        // when it starts.
        assertEquals(0, endedCountdowns(app, "TPLGoodsProgressCard", now, now - 5));
        // The tick chain goes on after the end, so the end may be told more than once.
        assertTrue(endedCountdowns(app, "TPLClosingExpand", now, now - 5) >= 1);
    }

    @Test
    public void hoursAreNotCappedAtADay() throws Exception {
        Application app = AppHost.start();
        TPLTimerViewImpl timer = new TPLTimerViewImpl(app);
        long now = System.currentTimeMillis() / 1000;
        // The end is 25 h 1 min 1 s away: 25*3600 + 61 = 90061 seconds, shown as hour "25" and a
        // zero-padded minute "01".
        timer.startCountdown(now, now + 25 * 3600 + 61);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25", ((TextView) timer.findViewById(R.id.tvTimeHour)).getText().toString());
        assertEquals("01", ((TextView) timer.findViewById(R.id.tvTimeMinute)).getText().toString());
    }
}
