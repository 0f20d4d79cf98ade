/*
 * Runs a countdown whose ticks are posted to the main thread. start sets a stepped clock to the
 * start time and ticks at once. Each tick reports the time left until endTime and, while some is
 * left, advances the clock by one second and posts the next tick a second later. stop removes the
 * pending tick, and the times and listener must be set before start.
 */
package com.bralavan.chengxin.mall.component.newuser.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The new-person coupon pack's countdown: from the start time toward the end time, one tick a
 * second, telling the listener the hours, minutes and seconds left (two digits each) until none
 * are.
 */
public class CouponCountdownHelper {

    /**
     * How long the coupon pack is offered from its first show: a day.
     */
    private static final long DURATION = 24 * 60 * 60 * 1000L;
    private static final long TICK = 1000L;

    public interface CountdownListener {
        void onCountdownUpdate(String hour, String minute, String second);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private CountdownListener listener;
    private long startTime;
    private long endTime;
    private long now;

    public CouponCountdownHelper(Context context) {
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public long getDuration() {
        return DURATION;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Calling stop first keeps a second start from running two tick chains.
     */
    public void start() {
        stop();
        now = startTime;
        tick();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        // For example, endTime minus now of 3,725,000 ms gives 3725 s, shown as 01, 02, 05. A
        // start at or past the end reports 00, 00, 00 once and posts nothing further.
        long left = Math.max(0, endTime - now);
        long seconds = left / TICK;
        if (listener != null) {
            listener.onCountdownUpdate(twoDigits(seconds / 3600), twoDigits(seconds / 60 % 60), twoDigits(seconds % 60));
        }
        if (left > 0) {
            now += TICK;
            handler.postDelayed(tick, TICK);
        }
    }

    private static String twoDigits(long value) {
        return String.format(Locale.ROOT, "%02d", value);
    }
}
