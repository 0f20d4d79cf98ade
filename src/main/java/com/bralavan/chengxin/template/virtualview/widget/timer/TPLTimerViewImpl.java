/*
 * Shows an hours:minutes:seconds countdown of the gap between two epoch-second values, currentTime
 * and endTime, held in this view. startCountdown settles both values, where -1 means working from
 * a per-user enter time kept in EnterTimeStore with a 24-hour window. It then starts a
 * self-reposting runnable on a TimerHandler that redraws the labels and adds one second each tick.
 * When the gap goes negative the ticks stop and, for one template type, a local broadcast is sent.
 * Detaching from the window pauses the ticks and reattaching adds the time spent away; other
 * setters restyle the three digit labels.
 */
package com.bralavan.chengxin.template.virtualview.widget.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.didi.sdk.util.ThreadHelper;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.tmall.wireless.vaf.virtualview.core.IView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.service.UserService;
import com.bralavan.chengxin.view.TimerHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;


public class TPLTimerViewImpl extends RelativeLayout implements IView {

    private View rootView;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView split1Text;
    private TextView split2Text;
    private List<TextView> labelViews;
    /**
     * Both counters are in epoch seconds, matching System.currentTimeMillis() / 1000, and the
     * remaining time shown is always endTime - currentTime.
     */
    private long currentTime = 0;
    private long endTime = 0;
    /**
     * Only ever set to true in this class; once set, toggleTicker and the tick runnable stop
     * restarting the countdown.
     */
    private boolean countdownEnded;
    private boolean pausedByDetach;
    /**
     * Milliseconds from SystemClock.elapsedRealtime(), which keeps counting while the view is
     * detached and is not moved by wall-clock changes.
     */
    private long detachedAt;

    private String templateType = "";

    public TPLTimerViewImpl(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    public TPLTimerViewImpl(Context context) {
        this(context, null);
    }

    public TPLTimerViewImpl(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.vv_timer, this);
        labelViews = new ArrayList<>();
        hourText = findViewById(R.id.tvTimeHour);
        minuteText = findViewById(R.id.tvTimeMinute);
        secondText = findViewById(R.id.tvTimeSeconds);
        split1Text = findViewById(R.id.tvSplit1);
        split2Text = findViewById(R.id.tvSplit2);
        labelViews.add(hourText);
        labelViews.add(minuteText);
        labelViews.add(secondText);
    }

    public void setLabelBackgroundColor(@ColorInt int color) {
        for (TextView label : labelViews) {
            if (label.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) label.getBackground();
                // mutate gives this label its own drawable state, so changing the colour does not
                // recolour other views that share the same background resource.
                gradientDrawable.mutate();
                gradientDrawable.setColor(color);
                label.setBackground(gradientDrawable);
            } else {
                label.setBackgroundColor(color);
            }
        }
    }

    /**
     * setViewSize casts each label's layout params to RelativeLayout.LayoutParams, so the labels
     * in vv_timer must be direct children of a RelativeLayout; setLayoutParams then requests a new
     * layout.
     */
    public void setLabelSize(int pxWidth, int pxHeight) {
        for (TextView label : labelViews) {
            setViewSize(label, pxWidth, pxHeight);
        }
        rootView.invalidate();
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp), not raw pixels.
     */
    public void setTextSize(float sizex) {
        for (TextView label : labelViews) {
            label.setTextSize(sizex);
        }
    }

    private void setViewSize(View view, int pxWidth, int pxHeight) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = pxWidth;
        layoutParams.height = pxHeight;
        view.setLayoutParams(layoutParams);
    }

    public void setLabelTextColor(@ColorInt int color) {
        for (TextView labelView : labelViews) {
            labelView.setTextColor(color);
        }
    }

    /**
     * Both arguments are epoch seconds, and -1 is special: an endTime of -1 means 24 hours after
     * the stored enter time, and a currentTime of -1 means now, which also refreshes the stored
     * enter time.
     */
    public void startCountdown(long currentTime, long endTime) {
        final String uid = ((UserService) ServiceLoader.load(UserService.class).get()).getUid();
        long newPersonEnterTime = EnterTimeStore.getEnterTime(getContext(), uid, System.currentTimeMillis() / 1000);
        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "------newPersonEnterTime: " + newPersonEnterTime);
        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "------currentTimeMillis: " + System.currentTimeMillis() / 1000);

        if (endTime == -1) {
            endTime = newPersonEnterTime + 24 * 60 * 60;
        }

        // This compares the time kept from an earlier call, which is 0 on a first call, so a
        // repeat call whose end has already passed stops ticking and leaves the view unchanged.
        if (this.currentTime >= endTime) {
            stopTicker();
            return;
        }

        // An existing time from earlier ticks takes priority over the argument, so calling again
        // with a new end keeps the running position.
        if (this.currentTime == 0) {
            this.currentTime = currentTime;
        }

        if (this.currentTime == 0) {
            this.currentTime = System.currentTimeMillis() / 1000;
        }
        this.endTime = endTime;

        // If the saved 24-hour window has lapsed, a new one starts now. For example, with an enter
        // time of 1000 and a now of 90000, which is past 87400, endTime becomes 176400 and 90000
        // is saved as the new enter time.
        if (currentTime == -1) {
            this.currentTime = System.currentTimeMillis() / 1000;
            if (this.currentTime > newPersonEnterTime + 24 * 60 * 60) {
                this.endTime = this.currentTime + 24 * 60 * 60;
                EnterTimeStore.saveEnterTime(getContext(), uid, this.currentTime);
            } else {
                EnterTimeStore.saveEnterTime(getContext(), uid, newPersonEnterTime);
            }
        }

        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "------mCurrentTime: " + this.currentTime);
        // refreshTime draws the start value at once instead of waiting for the first tick.
        toggleTicker();
        refreshTime();
    }

    /**
     * Each tick redraws first and only then stops if the countdown has ended, so the final state
     * is shown. Otherwise it advances one second and schedules itself again with a 1000 delay.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {

            refreshTime();
            if (countdownEnded) {
                return;
            }

            currentTime += 1;
            ticker.postDelayed(1000, tickRunnable);
        }
    };
    private TimerHandler ticker = new TimerHandler();

    private void toggleTicker() {
        if (!countdownEnded) {
            ticker.start(null);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Removing any pending tick before posting keeps a repeated start or reattach
                    // from running two self-reposting chains, which would count two seconds each
                    // second.
                    ticker.removeCallbacks(tickRunnable);
                    ticker.post(tickRunnable);
                }
            }.start();
        } else {
            ticker.removeCallbacks(tickRunnable);
        }
    }

    private void finishCountdown() {
        stopTicker();
        notifyCountdownEnd();
    }

    private void refreshTime() {
        // For example, 3725 remaining seconds show as 01:02:05. Zero still displays as 00:00:00,
        // and the countdown ends only on the next tick, when the gap becomes -1.
        long currentSecond = endTime - currentTime;
        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "refreshDateTime spanSecond " + currentSecond);

        if (currentSecond >= 0) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                displayTime(currentSecond);
            } else {
                // Ticks can run off the main thread, and view text may only change on the main
                // thread, so the value worked out here is captured and shown from a task posted
                // there.
                ThreadHelper.runOnMainThread(() -> refreshDisplay(currentSecond));
            }
        } else {
            countdownEnded = true;
            finishCountdown();
        }
    }

    private void refreshDisplay(long spanSecond) {
        displayTime(spanSecond);
    }

    private void displayTime(long currentSecond) {
        // Hours are not wrapped at 24, so 90000 seconds shows as 25:00:00.
        long hour = currentSecond / 3600;
        long minute = currentSecond % 3600 / 60;
        long second = currentSecond % 60;
        hourText.setText(formatTwoDigits(hour));
        minuteText.setText(formatTwoDigits(minute));
        secondText.setText(formatTwoDigits(second));
    }

    private void notifyCountdownEnd() {
        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "notifyCountdownEnd " + templateType);

        // Only the "TPLClosingExpand" template reports the end, through LocalBroadcastManager, so
        // only receivers registered with it inside this app process get the intent.
        if (TextUtils.equals("TPLClosingExpand", templateType)) {
            LocalBroadcastManager.getInstance(Utils.getApp())
                    .sendBroadcast(new Intent("android.intent.action.CLOSING_COUNTDOWN_END"));
        }

    }

    private String formatTwoDigits(long value) {
        // A fixed locale keeps the digits as ASCII whatever the device language. %02d pads 5 to
        // "05", and 100 or more prints every digit.
        return String.format(Locale.CHINA, "%02d", value);
    }

    private void stopTicker() {
        ticker.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdown resumes only if detaching paused a running one, so the first attach starts
        // nothing.
        if (pausedByDetach) {
            pausedByDetach = false;
            // The seconds spent off the window count down too.
            currentTime += (SystemClock.elapsedRealtime() - detachedAt) / 1000;
            toggleTicker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CxLogger.getLogger().logInfo("TPLTimerViewImpl", "onDetachedFromWindow ");
        // The pause is recorded only when a countdown has been started and has not ended, while
        // ticking stops on every detach so no runnable keeps posting for an off-screen view.
        if (endTime != 0 && !countdownEnded) {
            pausedByDetach = true;
            detachedAt = SystemClock.elapsedRealtime();
        }
        stopTicker();
    }

    public void setTimerStyle(String style) {
        // Any style other than "closing" leaves the current look unchanged.
        if ("closing".equals(style)) {
            applyClosingStyle();
        }
    }

    public void setTemplateType(String style) {
        this.templateType = style;
    }

    private void applyClosingStyle() {
        split1Text.setTextColor(CxLogger.getParser().parseColor("#F43600"));
        split2Text.setTextColor(CxLogger.getParser().parseColor("#F43600"));
        split1Text.setTextSize(16f);
        split2Text.setTextSize(16f);

        Iterator<TextView> it = labelViews.iterator();
        while (it.hasNext()) {
            TextView label = it.next();
            // This replaces any background colour set earlier through setLabelBackgroundColor, so
            // the order of the two calls decides which one shows.
            label.setBackgroundResource(R.drawable.tpl_timer_closing_bg);
        }

    }


    /**
     * Returns the ticking position in epoch seconds, which has advanced one second per tick since
     * startCountdown.
     */
    public long getCurrentTime() {
        return currentTime;
    }


    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void comLayout(int left, int top, int right, int bottom) {
        layout(left, top, right, bottom);
    }

    /**
     * The lint suppression is needed because this method and onComLayout call onMeasure and
     * onLayout directly for the virtual-view engine rather than through the framework's measure
     * and layout passes.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onComLayout(boolean changed, int left, int top, int right, int bottom) {
        onLayout(changed, left, top, right, bottom);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }
}
