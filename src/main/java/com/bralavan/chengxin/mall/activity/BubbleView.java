/*
 * Shows a coupon bubble whose texts and click action depend on the status of the
 * FullCouponBackBubble passed to showBubble. For status "1" and "4" a bubble click toggles a
 * notice panel that slides in and out; for "2" it opens a CouponDialog; any other status hides the
 * view. Status "1" also fetches a server time and a business end time. A Timer then adds one
 * second to the local time every second and writes the remaining hh:mm:ss into the activity text.
 * Detaching cancels the timer, and reattaching with status "1" fetches the times again.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.foundation.rpc.calls.RpcCallback;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.base.mode.DialogTypeInfoResponse;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.EventTracker;
import com.bralavan.chengxin.utils.StringUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BubbleView extends FrameLayout {

    private LinearLayout closeNoticeLayout, noticeContainerParent, noticeContainer;
    private RelativeLayout openBubbleLayout;
    private TextView noticeContent, bottomText, activityText, taskStartText, rewardReceiveText;
    /**
     * True while the notice panel is open; the bubble click flips it and the close control clears
     * it.
     */
    private boolean expanded;
    private OnClickListener openClickListener, receiveClickListener;
    /**
     * t1 is the server's current time and t2 is the business end time, both read as seconds by
     * showRemainTime; each tick adds one to t1, so t2 - t1 is the time left.
     */
    private long t1, t2;
    /**
     * Bubble data from the last showBubble call; the click listeners read its status for tracking,
     * and they are only attached after it is set.
     */
    private DialogTypeInfoResponse.FullCouponBackBubble couponBubble;
    private Timer timer;
    /**
     * Set when the countdown ends so that a later TimerTask run does nothing; startTimer clears it
     * before scheduling.
     */
    private boolean isStop;
    /**
     * Formatted hh:mm:ss text, written on the timer thread and read by the runnable posted to
     * update the view.
     */
    private String remainTimeText;


    public BubbleView(Context context) {
        super(context);
        initViews();
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * ta slides the notice container in from one parent width to the right to its own place, and
     * tas just below slides it back out by the same distance.
     */
    private TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
    //构造平移动画

    private TranslateAnimation tas = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);    //构造平移动画

    {
        // Instance initializers run before the constructor body, so both animations already last
        // 300 ms when initViews builds the listeners that start them.
        ta.setDuration(300);

        tas.setDuration(300);
    }

    /**
     * Inflates view_bubble into this frame, looks up its children and builds the listeners; the
     * open and receive listeners are only stored here, and showBubble attaches one of them to the
     * bubble.
     */
    public void initViews() {

        LayoutInflater inflateRoot = LayoutInflater.from(getContext());
        inflateRoot.inflate(R.layout.view_bubble, this, true);
        noticeContainerParent = (LinearLayout) findViewById(R.id.ll_bubble_notice_container_parent);
        noticeContainer = (LinearLayout) findViewById(R.id.ll_bubble_notice_container);
        noticeContent = findViewById(R.id.tv_notice_content);
        activityText = findViewById(R.id.tv_i_activity);
        bottomText = findViewById(R.id.tv_bubble_bottom);
        closeNoticeLayout = findViewById(R.id.ll_close_notice);
        openBubbleLayout = findViewById(R.id.rl_open_bubble);
        taskStartText = findViewById(R.id.tv_bubble_top_task_start);
        rewardReceiveText = findViewById(R.id.tv_bubble_top_reward_receive);
        openClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When collapsed, the parent is made visible before the slide-in starts so the
                // animation can be seen; when expanded, the slide-out starts and the parent is
                // hidden.
                if (expanded == false) {
                    noticeContainerParent.setVisibility(View.VISIBLE);
                    noticeContainer.startAnimation(ta);
                } else {
                    noticeContainer.startAnimation(tas);
                    noticeContainerParent.setVisibility(View.GONE);
                }
                expanded = !expanded;
                // Only the click that expands the panel is tracked, with the status of the bubble
                // being shown.
                if (expanded) {
                    EventTracker.trackBubbleClick(couponBubble.status);
                }
            }
        };
        receiveClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every receive click is tracked and opens a new CouponDialog built from the
                // current bubble data.
                EventTracker.trackBubbleClick(couponBubble.status);
                new CouponDialog(getContext(), couponBubble).show();
            }
        };
        // The close control always collapses the panel whatever its state and resets expanded, so
        // the next bubble click expands it again.
        closeNoticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeContainer.startAnimation(tas);
                noticeContainerParent.setVisibility(View.GONE);
                expanded = false;
            }
        });

        activityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the stored activity text is empty; the dialog casts the
                // view's context, so it needs the view to be built with an Activity.
                String content = AccountUtils.getActivityText();
                if (StringUtils.isEmpty(content)){
                    return;
                }
                new ActivityDialog2((Activity) getContext(),content).show();
            }
        });

    }

    /**
     * Fetches the server time and business hours. Only a response with data and business hours
     * seeds t1 and t2 and restarts the countdown; any other response leaves the timer as it is,
     * and a failure is only logged.
     */
    private void requestSaleServiceInfo() {
        ApiClient.getInstance().getSaleServiceInfo(new RpcCallback<BaseApiService.BaseResult<SaleServiceInfo>>() {

            @Override
            public void onSuccess(BaseApiService.BaseResult<SaleServiceInfo> saleServiceInfoBaseResult) {
                if (saleServiceInfoBaseResult != null) {
                    if (saleServiceInfoBaseResult.data != null) {
                        if (saleServiceInfoBaseResult.data.getBusinessHours() != null) {
                            t1 = saleServiceInfoBaseResult.data.getCurrentTime();
                            t2 = saleServiceInfoBaseResult.data.getBusinessHours().getEndTime();
                            startTimer();
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                CxLogger.getLogger().logDebug("BubbleView","getSaleServiceInfo onFailure");
            }
        });
    }

    /**
     * Cancels and drops the timer; it does nothing when no timer exists, so startTimer and detach
     * can call it without a check.
     */
    private void stopTimer(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Runs after a tick has added one to t1. For example, t2 - t1 = 3725 shows 01:02:05. Once the
     * difference is 1 or less the countdown stops, so the last value shown is 00:00:02.
     */
    private void timerTick(){
        if((int) (t2 - t1) > 1) {
            showRemainTime((int) (t2 - t1));
        } else {
            isStop = true;
            onClickTimeOver();
        }
    }




    /**
     * Splits a count of seconds into hours, minutes and seconds; hours are not capped at 24, so
     * 90000 gives 25:00:00.
     */
    private void showRemainTime(int remainT) {
        int s = remainT % 60;
        int m = remainT / 60 % 60;
        int h = remainT / 60 / 60;
        this.remainTimeText = getZero(h) + ":" + getZero(m) + ":" + getZero(s);
        // The tick arrives on the Timer's background thread, so the text change is posted to the
        // view, which runs it on the UI thread.
        activityText.post(new Runnable() {
            @Override
            public void run() {
                activityText.setText(String.format(getResources().getString(R.string.bubble_notice_bottom), remainTimeText));
            }
        });
    }


    private void onClickTimeOver() {
        stopTimer();
    }


    /**
     * Pads a value to two digits: 5 gives "05", 12 gives "12", and 100 or more keeps all its
     * digits.
     */
    private String getZero(int time) {
        String result = "0";
        if (time < 10) {
            result += String.valueOf(time);
        } else {
            result = String.valueOf(time);
        }
        return result;
    }


    /**
     * Bound to the looper of the thread that builds the view; the timer task calls handleMessage
     * directly, so timerTick runs on the timer thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            timerTick();

        }
    };

    /**
     * Replaces any running timer with a new one whose task waits 1000 ms and then runs every 1000
     * ms, adding a second to t1 before each timerTick.
     */
    private void startTimer() {
        stopTimer();
        isStop = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After the countdown ends, later runs skip both the increment and the tick.
                if(isStop){
                    return;
                }
                t1++;
                Message message = new Message();
                handler.handleMessage(message);
            }
        }, 1000, 1000);


    }

    /**
     * Stores the bubble and sets up the view for its status. For "1", "2" and "4" the view stays
     * hidden while LoginChecker reports that a login is needed, and the shown status is tracked on
     * each call.
     */
    public void showBubble(DialogTypeInfoResponse.FullCouponBackBubble couponBubble) {
        this.couponBubble = couponBubble;
        // Cleared first because status "2" sets no notice text, so text from an earlier bubble
        // would otherwise remain.
        noticeContent.setText("");
        if ("1".equals(couponBubble.status)) {     //去开团
            if (LoginChecker.getInstance().isLoginNeeded()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            EventTracker.trackBubbleShow("1");
            taskStartText.setVisibility(VISIBLE);
            rewardReceiveText.setVisibility(GONE);
            String bottomT = getResources().getString(R.string.bubble_bottom_price);
            bottomT = String.format(bottomT, couponBubble.returnMoney);
            bottomText.setText(bottomT);
            // A status "1" bubble click toggles the notice panel.
            openBubbleLayout.setOnClickListener(openClickListener);
            String noticeT = String.format(getResources().getString(R.string.bubble_notice_top), couponBubble.returnMoney);
            noticeContent.setText(noticeT);
            // Only status "1" fetches the times; the response arrives later and starts the
            // countdown.
            requestSaleServiceInfo(); //开团展示时需要获取时间

        } else if ("2".equals(couponBubble.status)) {//领奖
            if (LoginChecker.getInstance().isLoginNeeded()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            EventTracker.trackBubbleShow("2");
            taskStartText.setVisibility(GONE);
            rewardReceiveText.setVisibility(VISIBLE);

            String rT = getResources().getString(R.string.bubble_receive_price);
            rT = String.format(rT, couponBubble.returnMoney);
            rewardReceiveText.setText(rT);
            bottomText.setText(getResources().getString(R.string.bubble_bottom_receive_reward));
            // A status "2" bubble click opens the coupon dialog instead of the notice panel.
            openBubbleLayout.setOnClickListener(receiveClickListener);
        } else if ("4".equals(couponBubble.status)) {
            if (LoginChecker.getInstance().isLoginNeeded()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            EventTracker.trackBubbleShow("4");
            // The waiting state shows fixed texts, so any countdown left from status "1" is
            // stopped before activityText is overwritten.
            stopTimer();
            taskStartText.setVisibility(VISIBLE);
            rewardReceiveText.setVisibility(GONE);
            String bottomT = getResources().getString(R.string.bubble_bottom_waiting);
            bottomText.setText(bottomT);
            openBubbleLayout.setOnClickListener(openClickListener);
            String noticeT = String.format(getResources().getString(R.string.dialog_notice_top_waiting), couponBubble.returnMoney);
            noticeContent.setText(noticeT);
            activityText.setText(getResources().getString(R.string.dialog_notice_bottom_waiting));

        } else {
            // Any other status hides the bubble, with no tracking and no listener change.
            this.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the timer, so a status "1" bubble fetches the times again to resume
        // the countdown when it is reattached.
        if (couponBubble != null && "1".equals(couponBubble.status)) {
            requestSaleServiceInfo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown so no timer keeps ticking while the view is off screen.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
