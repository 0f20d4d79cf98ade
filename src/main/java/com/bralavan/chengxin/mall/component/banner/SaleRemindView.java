/*
 * Counts down to the end of a sale window in whole seconds. bindSaleInfo accepts data only when
 * the server's current time lies strictly inside the window, fills the title and description, and
 * starts a one-second Timer. Each tick adds one second to the locally held currentTime and runs
 * onTick. With time left, onTick posts the remaining hours, minutes and seconds to the digit
 * views; with one second or less left, it stops the timer and notifies the listener. release
 * cancels the timer without notifying.
 */
package com.bralavan.chengxin.mall.component.banner;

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

import com.bralavan.chengxin.core.utils.StringUtil;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 促销倒计时
 */
public class SaleRemindView extends FrameLayout {

    public interface OnCountDownEndListener {
        void onCountDownEnd();
    }

    private View rootView;

    private TextView titleView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView actionDescView;

    Timer timer;
    private OnCountDownEndListener listener;
    /**
     * Set when the countdown ends and never cleared, so later timer runs skip their tick and a
     * view instance counts down only once.
     */
    private boolean finished;

    private long currentTime = 0;
    private long endTime = 0;
    /**
     * Written by formatDate as a side effect and read by the two String.format calls in
     * bindSaleInfo, so formatDate has to run first.
     */
    private String hourText = "0";

    /**
     * The timer task calls handleMessage directly rather than sending a message, so onTick runs on
     * the Timer thread and the digit updates are posted to the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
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

    public void setListener(OnCountDownEndListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_sale_remind, this, true);
        titleView = (TextView) rootView.findViewById(R.id.tvRemindTitle);
        hourView = (TextView) rootView.findViewById(R.id.tvTimeHour);
        minuteView = (TextView) rootView.findViewById(R.id.tvTimeMinute);
        secondView = (TextView) rootView.findViewById(R.id.tvTimeSeconds);
        actionDescView = (TextView) rootView.findViewById(R.id.tvActionDesc);
    }

    public boolean bindSaleInfo(SaleServiceInfo data) {
        if (data == null || data.getBusinessHours() == null || !isInSaleWindow(data)) {
            return false;
        }

        String date = formatDate(data.getBusinessHours().getEndTime());
        StringUtil.highlightText(titleView, String.format(getResources().getString(R.string.sale_countdown_remind_title), date, hourText), "{", "}", 0xFFFF0000);
        this.currentTime = data.getCurrentTime();
        actionDescView.setText(String.format(getResources().getString(R.string.sale_countdown_remind_description), hourText));

        SaleServiceInfo.BusinessHours hours = data.getBusinessHours();
        if (hours != null) {
            endTime = hours.getEndTime();
        }

        startTimer();

        return true;
    }

    private void onTick() {
        // Remaining seconds: for example, endTime 1000 and currentTime 900 give 100, shown as
        // 00:01:40; a value of 1 or less ends the countdown.
        int left = ( (int)(endTime - currentTime));
        if (left > 1) {
            refreshCountdown(left);
        } else {
            finished = true;
            finishCountdown();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        // Any earlier timer is cancelled first, so a second bind does not advance currentTime
        // twice per second; the first tick comes after 1000 ms.
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                currentTime += 1;
                Message message = new Message();
                handler.handleMessage(message);
            }
        }, 1000, 1000);
    }

    private void finishCountdown() {
        cancelTimer();
        if (listener != null) {
            listener.onCountDownEnd();
        }
    }

    // 倒计时刷新
    private void refreshCountdown(int intervalInSeconds) {
        // Splits the interval: for example, 3725 s gives 1 h, leaving 125 s, which gives 2 min and
        // 5 s, shown as 01, 02, 05.
        int hour = ((intervalInSeconds / (60 * 60)));
        int minute = intervalInSeconds % (60 * 60) / 60;
        int seconds = intervalInSeconds % 60;
        if (titleView != null) {
            titleView.post(() -> setTimeText(hour, minute, seconds));
        }
    }

    private void setTimeText(int hour, int minute, int second) {
        this.hourView.setText(padTwoDigits(hour));
        this.minuteView.setText(padTwoDigits(minute));
        this.secondView.setText(padTwoDigits(second));
    }

    private String padTwoDigits(int data) {
        String ret;
        if(data < 10){
            ret = "0"+ String.valueOf(data);
        }else{
            ret = String.valueOf(data);
        }
        return ret;
    }

    private String formatDate(long dateTime) {
        // endTime is in seconds, hence the multiply by 1000; the month-day text and the hour kept
        // in hourText both use the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date date = new Date(dateTime * 1000);
        String ret = format.format(date);

        hourText = String.valueOf(date.getHours());
        return ret;
    }


    /**
     * Both bounds are exclusive: a current time equal to the begin or end time counts as outside.
     */
    private boolean isInSaleWindow(SaleServiceInfo data) {
        return data.getCurrentTime() > data.getBusinessHours().getBeginTime() && data.getCurrentTime() < data.getBusinessHours().getEndTime();
    }

    public void release() {
        cancelTimer();
    }
}
