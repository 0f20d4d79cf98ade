/*
 * A countdown widget that shows the hours, minutes and seconds left until an end time given in
 * epoch seconds. startCountdown works out the end time, either passed in or 24 hours after a
 * per-user enter time kept in EnterTimeStore, and sets the starting clock. It then starts a
 * self-reposting tickRunnable on the TimerHandler. Each tick redraws through refreshTime and
 * showTime and advances currentTime by one second, rather than reading the system clock again.
 * When the remaining span goes negative, the chain stops and, for one template type, a local
 * broadcast announces the end. Detaching from the window pauses the chain, and reattaching adds
 * the seconds spent away before restarting it.
 */
package com.bralavan.chengxin.template.dreambox.widget.timer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.didi.sdk.util.ThreadHelper;
import com.didichuxing.foundation.service.ServiceLoader;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.service.UserService;
import com.bralavan.chengxin.template.virtualview.widget.timer.EnterTimeStore;
import com.bralavan.chengxin.view.TimerHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CXTimerViewImpl extends RelativeLayout {

    private View rootView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondsView;
    private TextView split1View;
    private TextView split2View;
    private List<TextView> labelViews;
    /**
     * Clock in epoch seconds that the ticks advance; 0 means it has not been set yet, which is how
     * startCountdown picks its fallback start value.
     */
    private long currentTime = 0L;
    /**
     * Target in epoch seconds; 0 means no countdown has started, so onDetachedFromWindow does not
     * record a pause.
     */
    private long endTime = 0L;
    /**
     * Once true, startTicker no longer starts a chain; only refreshTime sets this, and nothing
     * here sets it back to false.
     */
    private boolean finished;
    private String templateType = "";
    private TimerHandler timer;
    /**
     * Set on detach during a running countdown, so onAttachedToWindow knows to catch up and
     * restart.
     */
    private boolean pausedByDetach;
    /**
     * Taken from SystemClock.elapsedRealtime in milliseconds, which keeps counting while the
     * device sleeps and is not changed when the wall clock is adjusted.
     */
    private long detachedAt;
    /**
     * Each run draws first, then adds one second, then reschedules itself 1000 ms later. The chain
     * keeps going until stopTicker removes it or the countdown ends.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTime();
            if (finished) {
                return;
            }
            currentTime++;
            timer.postDelayed(1000, tickRunnable);
        }
    };

    public CXTimerViewImpl(Context context) {
        this(context, null);
    }

    public CXTimerViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CXTimerViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timer = new TimerHandler();
        init();
    }

    private void init() {
        // With this view as root, the layout's children are attached here and the returned view is
        // this layout itself.
        rootView = inflate(getContext(), R.layout.vv_timer, this);

        labelViews = new ArrayList<>();
        hourView = findViewById(R.id.tvTimeHour);
        minuteView = findViewById(R.id.tvTimeMinute);
        secondsView = findViewById(R.id.tvTimeSeconds);
        split1View = findViewById(R.id.tvSplit1);
        split2View = findViewById(R.id.tvSplit2);
        labelViews.add(hourView);
        labelViews.add(minuteView);
        labelViews.add(secondsView);
        for (TextView label : labelViews) {
            // Fake bold thickens the digits without needing a bold typeface.
            label.setPaintFlags(label.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
    }

    public void setLabelBackgroundColor(@ColorInt int labelBackgroundColor) {
        for (TextView label : labelViews) {
            if (label.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) label.getBackground();
                // mutate gives this label its own drawable state, so recoloring it does not change
                // other views that share the same background resource.
                gradientDrawable.mutate();
                gradientDrawable.setColor(labelBackgroundColor);
                label.setBackground(gradientDrawable);
            } else {
                label.setBackgroundColor(labelBackgroundColor);
            }
        }
    }

    public void setLabelSize(int width, int height) {
        for (TextView label : labelViews) {
            applyLayoutSize(label, width, height);
        }

        rootView.invalidate();
    }

    public void setTextSize(float textSize) {
        for (TextView label : labelViews) {
            // The size is in raw pixels, unlike setTimerStyle, whose setTextSize(float) uses
            // scaled sp units.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void applyLayoutSize(View view, int width, int height) {
        // The cast assumes the labels sit directly in a RelativeLayout in vv_timer; any other
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void setLabelTextColor(@ColorInt int labelColor) {
        for (TextView label : labelViews) {
            label.setTextColor(labelColor);
        }
    }

    public void startCountdown(long startTime, long endTime) {
        long finalEndTime;
        long finalStartTime;

        UserService userService = (UserService) ServiceLoader.load(UserService.class).get();
        String userPhone = userService.getPhone();
        long newPersonEnterTime = EnterTimeStore.getEnterTime(getContext(), userPhone,
                System.currentTimeMillis() / 1000);

        CxLogger.getLogger().logInfo("CXTimerViewImpl", "------newPersonEnterTime: " + newPersonEnterTime);
        CxLogger.getLogger().logInfo("CXTimerViewImpl", "------currentTimeMillis: " + System.currentTimeMillis() / 1000);

        // An endTime of -1 means a 24-hour window from the stored enter time. For example, an
        // enter time of 1,000,000 gives an end of 1,086,400.
        if (endTime == -1) {
            finalEndTime = newPersonEnterTime + 24 * 60 * 60;
        } else {
            finalEndTime = endTime;
        }
        // This compares the clock left from any earlier run with the new end. A fresh view has
        // currentTime 0, so it only stops here if the end is not positive.
        if (currentTime >= finalEndTime) {
            // 倒计时已结束
            stopTicker();
            return;
        }

        // Fallback order for the start: keep a clock already running, else use startTime, else use
        // the current epoch second.
        if (currentTime == 0) {
            currentTime = startTime;
        }

        if (currentTime == 0) {
            currentTime = System.currentTimeMillis() / 1000;
        }

        this.endTime = finalEndTime;
        // A startTime of -1 always restarts from now. If more than 24 hours have passed since the
        // stored enter time, a fresh window begins now and is saved. For example, enter time
        // 1,000,000 and now 1,090,000 give an end of 1,176,400.
        if (startTime == -1) {
            // 新人倒计时
            currentTime = System.currentTimeMillis() / 1000;
            if (currentTime > newPersonEnterTime + 24 * 60 * 60) {
                // 若当前时间已超过24小时，重置新人进入时间为当前
                this.endTime = currentTime + 24 * 60 * 60;
                EnterTimeStore.saveEnterTime(getContext(), userPhone, currentTime);
            } else {
                EnterTimeStore.saveEnterTime(getContext(), userPhone, newPersonEnterTime);
            }
        }

        CxLogger.getLogger().logInfo("CXTimerViewImpl", "------mCurrentTime: " + currentTime);

        // The first tick is posted from a background thread, so refreshTime here draws the
        // starting value at once.
        startTicker();
        refreshTime();
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setTimerStyle(String type) {
        // Only "closing" changes the look; any other value leaves the current style as it is.
        if ("closing".equals(type)) {
            // 结业组件
            split1View.setTextColor(CxLogger.getParser().parseColor("#F43600"));
            split2View.setTextColor(CxLogger.getParser().parseColor("#F43600"));
            split1View.setTextSize(16f);
            split2View.setTextSize(16f);
            for (TextView label : labelViews) {
                label.setBackgroundResource(R.drawable.tpl_timer_closing_bg);
            }
        }
    }

    private void refreshTime() {
        // For example, a span of 3725 seconds is shown as 01:02:05 by showTime.
        long spanSecond = endTime - currentTime;
        CxLogger.getLogger().logInfo("CXTimerViewImpl", "refreshDateTime spanSecond " + spanSecond);
        if (spanSecond >= 0) {
            // showTime writes to TextViews, so a call from a background thread is moved to the UI
            // thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                showTime(spanSecond);
            } else {
                ThreadHelper.runOnUiThread(() -> showTime(spanSecond));
            }
        } else {
            // 倒计时结束
            finished = true;
            finishCountdown();
        }
    }

    private void showTime(long diff) {
        // Hours are not wrapped at 24. For example, 90,000 seconds shows as 25:00:00.
        long hour = diff / 3600;
        long minute = (diff % 3600) / 60;
        long second = (diff % 3600) % 60;

        hourView.setText(formatTimeString(hour));
        minuteView.setText(formatTimeString(minute));
        secondsView.setText(formatTimeString(second));

    }

    private void finishCountdown() {
        stopTicker();
        notifyCountdownEnd();
    }

    private void notifyCountdownEnd() {
        CxLogger.getLogger().logInfo("CXTimerViewImpl", "notifyCountdownEnd " + templateType);
        // Only the TPLClosingExpand template sends the end broadcast; other types just stop.
        if (TextUtils.equals("TPLClosingExpand", templateType)) {
            LocalBroadcastManager.getInstance(Utils.getApp())
                    .sendBroadcast(new Intent("android.intent.action.CLOSING_COUNTDOWN_END"));
        }
    }

    private String formatTimeString(long spanValue) {
        // %02d pads single digits to two places; values of 100 or more print all their digits.
        return String.format(Locale.CHINA, "%02d", spanValue);
    }

    private void startTicker() {
        if (!finished) {
            // clear everything pending on the handler before starting a new tick chain
            timer.removeCallbacksAndMessages((Object) null);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    timer.post(tickRunnable);
                }
            }.start();
        } else {
            timer.removeCallbacks(tickRunnable);
        }

    }

    private void stopTicker() {
        timer.removeCallbacks(tickRunnable);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedByDetach) {
            pausedByDetach = false;
            // The seconds spent off the window count down too.
            currentTime += (SystemClock.elapsedRealtime() - detachedAt) / 1000;
            startTicker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pause is recorded only for a countdown that has started and not yet finished, so
        // reattaching does not revive an ended timer.
        if (endTime != 0 && !finished) {
            pausedByDetach = true;
            detachedAt = SystemClock.elapsedRealtime();
        }
        stopTicker();
    }
}
