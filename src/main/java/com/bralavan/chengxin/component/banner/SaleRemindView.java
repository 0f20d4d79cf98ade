/*
 * Shows a promotion reminder with an hour, minute and second countdown inflated from a layout.
 * Each message the handler receives runs onTick, which takes endTime minus currentTime as a number
 * of seconds. Above one, it splits that number into two-digit fields posted to the UI thread;
 * otherwise it marks the view finished, cancels any timer and notifies the listener. Every
 * constructor calls initViews, so the text views exist before any tick.
 */
package com.bralavan.chengxin.component.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.widget.R;

import java.util.Timer;

/**
 * 促销提醒
 */
public class SaleRemindView extends FrameLayout {
    private View rootView;

    private TextView titleView;     // 提醒标题
    private TextView hourView;      // 倒计时小时位
    private TextView minuteView;    // 倒计时分钟位
    private TextView secondsView;   // 倒计时秒钟位
    private TextView actionDescView; // 行动按钮文案

    private long currentTime = 0;
    private long endTime = 0;
    private boolean finished;
    private String lastText = "0";

    private CountdownListener listener;
    Timer timer;
    /**
     * Bound to the looper of the thread that constructs the view; the message content is ignored
     * and any message causes exactly one tick.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            onTick();
        }
    };

    public SaleRemindView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SaleRemindView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SaleRemindView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setListener (CountdownListener listener) {
        this.listener = listener;
    }

    public void initViews () {
        // With attachToRoot true the inflater returns the parent, so rootView is this view itself
        // and the lookups search the whole inflated subtree.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_sale_remind, this, true);

        titleView = rootView.findViewById(R.id.tvRemindTitle);
        hourView = rootView.findViewById(R.id.tvTimeHour);
        minuteView = rootView.findViewById(R.id.tvTimeMinute);
        secondsView = rootView.findViewById(R.id.tvTimeSeconds);
        actionDescView = rootView.findViewById(R.id.tvActionDesc);

    }

    private void onTick () {
        long diff = endTime - currentTime;
        int countdown = (int) diff;
        // A remaining value of 1 or less counts as finished, so the display stops at 00:00:02 and
        // never shows 1.
        if (countdown > 1) {
            updateCountdown(countdown);
        } else {
            finished = true;
            onFinish();
        }
    }

    /**
     * After the first call timer is null, so repeated calls from onFinish do nothing more.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void onFinish () {
        stopTimer();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Example: 3725 gives hour 3725/3600 = 1, minute 125/60 = 2, seconds 5, shown as 01:02:05;
     * hours are not wrapped at 24. The update is skipped when titleView is null.
     */
    private void updateCountdown(int second) {
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int seconds = second % 60;
        if (titleView != null) {
            titleView.post(() -> {
                showTime(hour, minute, seconds);
            });
        }
    }

    private void showTime (int hour, int minute, int second) {
        hourView.setText(formatTwoDigits(hour));
        minuteView.setText(formatTwoDigits(minute));
        secondsView.setText(formatTwoDigits(second));
    }

    /**
     * Only values under 10 get a leading zero; larger values keep all their digits, so 125 hours
     * shows "125".
     */
    private String formatTwoDigits(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        }
        return String.valueOf(number);
    }


    public interface CountdownListener {
        void onFinish();
    }
}
