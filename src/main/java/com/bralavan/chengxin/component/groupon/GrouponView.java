/*
 * Shows one groupon card in a Tangram feed. On bind it lazily creates a GrouponPresenter and asks
 * it to refresh; the public bindInfo hides the card or binds its first goods. bindGoods picks the
 * sold-out or on-sale face, lays out the overlapping avatars and starts a per-second countdown
 * shown as hours, minutes and seconds. Each second a Timer thread stores the current epoch second
 * in startTime and messages the handler, whose updateCountdown shows the seconds left, switches
 * from the sale's start to its end, or stops the timer. Unbinding stops the timer, and a click
 * reports an event in normal mode, rebinds the same goods and calls the onGoodsClick hook.
 */
package com.bralavan.chengxin.component.groupon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.mode.GrouponGoods;
import com.bralavan.chengxin.base.mode.GrouponInfo;
import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.component.base.BaseCompView;
import com.bralavan.chengxin.component.groupon.view.OnSaleTextView;
import com.bralavan.chengxin.component.groupon.view.SoldOutTextView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.spm.SpmEvent;
import com.bralavan.chengxin.view.image.CircleImageView;
import com.bralavan.chengxin.widget.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拼单view
 * <p>
 * 倒计时 eg:00:00:00
 * <p>
 * As a home feed cell it asks its presenter for the groupon position on bind.
 */
public class GrouponView extends BaseCompView<Object> implements ITangramViewLifeCycle {

    /**
     * Last position passed to bindInfo, kept even when it is null or has no goods.
     */
    protected GrouponInfo grouponInfo;

    protected GrouponPresenter presenter;

    /**
     * Goods currently shown; bindGoods sets it and the click handler reads it, ignoring taps until
     * it is set.
     */
    protected GrouponGoods goods;

    /**
     * inflate  view
     */
    private View itemView;
    /**
     * 在售界面
     */
    protected OnSaleTextView onSaleTextView;

    /**
     * 售罄界面
     */
    protected SoldOutTextView soldOutTextView;

    private RelativeLayout rootLayout;
    /**
     * 头像布局
     */
    private FrameLayout avatarsLayout;
    /**
     * 在线数量
     */
    private TextView onlineNumberText;
    /**
     * 头像统计父布局
     */
    private LinearLayout avatarContainer;
    /**
     * 时分秒
     */
    private TextView hourText;
    private TextView minuteText, secondsText;

    private RelativeLayout countdownContainer;
    private View splitView;

    /**
     * 开始时间
     */
    private long startTime = 0;

    /**
     * 结束时间
     */
    private long endTime = 0;

    /**
     * Non-null only while a countdown is scheduled; stopCountdown cancels and clears it, and
     * startCountdown uses its presence to recognise a running countdown.
     */
    private Timer timer;
    /**
     * Set when updateCountdown reaches the end, so startCountdown schedules no timer for a sale
     * that is already over.
     */
    private boolean finished;//倒计时是否完成

    /**
     * Bound to the looper of the thread that builds the view, so each tick from the timer thread
     * is handled there; the message content is ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            updateCountdown();
        }
    };

    /**
     * Raw sale start and end in epoch seconds of the current bind; they detect a rebind of the
     * same sale and give updateCountdown the end to move to once the start is reached.
     */
    private long lastStartTime = 0;
    private long lastEndTime = 0;

    public GrouponView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.groupon_card_layout;
    }

    @Override
    public void onViewInflated(View view) {
        itemView = view;
        //根布局
        rootLayout = itemView.findViewById(R.id.rlRootView);
        avatarsLayout = view.findViewById(R.id.flGpOnLineAvatars);
        onlineNumberText = view.findViewById(R.id.tvGpOnLineNumber);
        onSaleTextView = view.findViewById(R.id.grouponOnSaleTextView);
        soldOutTextView = view.findViewById(R.id.grouponSoldOutTextView);

        avatarContainer = itemView.findViewById(R.id.llAvatarContainer);
        hourText = itemView.findViewById(R.id.tvTimeHour);
        minuteText = itemView.findViewById(R.id.tvTimeMinute);
        secondsText = itemView.findViewById(R.id.tvTimeSeconds);
        countdownContainer = itemView.findViewById(R.id.rl_countdown_container);
        splitView = itemView.findViewById(R.id.vSplit);
        itemView.setOnClickListener(view1 -> {
            onCardClick(view1);
        });
        // Runs after every child view is found, so overrides can use them.
        attachView(view);
    }

    /**
     * Called with the inflated card; subclasses mark it for tracking.
     */
    public void attachView(View view) {
    }

    @Override
    public void cellInited(BaseCell cell) {
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Created on the first bind and reused for later binds of this view.
        if (presenter == null) {
            presenter = new GrouponPresenter(this);
        }
        presenter.refresh();
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Without this the timer keeps ticking for a card that is no longer bound.
        stopCountdown();
    }

    /**
     * Refreshes the position when its page comes back.
     */
    public void onResume() {
        // Before the first bind there is no presenter, so a resume does nothing.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * Shows the position's first goods; a position without goods hides the card.
     */
    public void bindInfo(GrouponInfo info) {
        grouponInfo = info;
        // A null position or an empty goods list stops any countdown and hides the card; the
        // position is still stored above.
        if (info == null || info.getGrouponGoods() == null || info.getGrouponGoods().isEmpty()) {
            stopCountdown();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        bindGoods(info.getGrouponGoods().get(0));
    }

    /**
     * The goods of the card was tapped.
     */
    public void onGoodsClick(GrouponGoods item) {
    }

    private void onCardClick(View view) {
        if (goods == null) {
            return;
        }
        if (ModeManager.getInstance().isNormalMode()) {
            SpmEvent.SpmEventBuilder.create()
                    .position("d106")
                    .addParam("goods_id", String.valueOf(goods.getGoodsId()))
                    .action("jump_goods_detail")
                    .build()
                    .report(view);
        }
        // Rebinding refreshes the faces and avatars; startCountdown returns early for the same
        // sale while its timer runs, so the countdown is not restarted.
        bindGoods(goods);
        onGoodsClick(goods);
    }

    /**
     * 倒计时结束时候调用
     */
    private void onCountdownFinish() {
        stopCountdown();
    }

    private void showRemainingTime(int remainingTime) {
        // Splits the seconds into parts, e.g. 3725 gives 1 h, 2 min, 5 s; hours are not capped at
        // 24, so 100 hours shows as 100.
        int hour = remainingTime / 3600;
        int min = (remainingTime % 3600) / 60;
        int sec = remainingTime % 60;

        // Posted to the view's queue so the TextViews are set on the UI thread.
        post(() -> showTime(hour, min, sec));
    }

    private void showTime(int hour, int min, int sec) {
        String hours = twoDigits(hour);
        String mins = twoDigits(min);
        String secs = twoDigits(sec);
        setTimeTexts(hours, mins, secs);
    }

    private void setTimeTexts(String hours, String mins, String secs) {
        hourText.setText(hours);
        minuteText.setText(mins);
        secondsText.setText(secs);
    }

    private String twoDigits(int n) {
        // Pads values below 10 with a leading zero: 5 gives 05, while 12 stays 12.
        return (n < 10) ? ("0" + String.valueOf(n)) : (String.valueOf(n));
    }

    /**
     * 停止并释放定时器
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown() {
        // Both values are epoch seconds, so the difference is the number of seconds left.
        int remaining = (int) (endTime - startTime);

        // A remaining value of 1 or less, including zero and negatives, ends the countdown instead
        // of showing 00:00:01 or 00:00:00; before the sale it moves on to the sale's end.
        if (remaining > 1) {
            showRemainingTime(remaining);
        } else if (endTime == lastStartTime && lastStartTime < lastEndTime) {
            endTime = lastEndTime;
            updateCountdown();
        } else {
            // After the sale's end the countdown is marked finished and the timer released; the
            // last shown time stays on screen.
            finished = true;
            onCountdownFinish();
        }
    }

    private void setAvatars(List<String> avatarList) {

        // Cleared on every bind, so a null or empty list leaves no avatars at all, not even the
        // default one.
        avatarsLayout.removeAllViews();

        if (avatarList != null && !avatarList.isEmpty()) {
            int size = avatarList.size();
            //默认图+size
            int ivSize = DensityUtils.dp2px(17);
            // Each image is 17dp wide and its left margin differs from its neighbour's by 10dp, so
            // neighbours overlap by about 7dp.
            int off = ivSize - DensityUtils.dp2px(7);
            int gapSize = off * size;
            // For n avatars, n+1 images are added: index 0 is the default with left margin n*off,
            // and each later one sits one step further left. E.g. 2 avatars give margins of about
            // 20dp, 10dp and 0. Later FrameLayout children draw on top, so the leftmost image
            // covers the rest.
            for (int i = 0; i < size + 1; i++) {
                CircleImageView avatarImg = new CircleImageView(getContext());
                avatarImg.setBorderWidth(DensityUtils.dp2px(0.5f));
                avatarImg.setBorderColor(CxLogger.getParser().parseColor("#FFF2EE"));
                avatarImg.setBackgroundResource(R.drawable.iv_seckill_avatar_bg);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ivSize, ivSize);
                lp.setMargins(gapSize, 0, 0, 0);
                avatarImg.setLayoutParams(lp);
                if (i > 0) {
                    CxLogger.getGlideTool().load(avatarList.get(i - 1), avatarImg);
                } else {
                    // i==0 为默认头像
                    avatarImg.setImageResource(R.drawable.iv_seckill_avatar_default);
                }
                gapSize = gapSize - off;
                avatarsLayout.addView(avatarImg);
            }
        }
    }

    private void setViewBackgroundBySaleState(int saleState) {
    }

    /**
     * Goods without stock show the sold-out face, others the on-sale (or pre-sale) face; the
     * countdown runs to the sale's start before it and to its end after.
     */
    public void bindGoods(GrouponGoods goods) {
        this.goods = goods;
        // Stock of zero or less counts as sold out; goods must be non-null, since its stock is
        // read at once.
        boolean soldOut = goods.getStocks() <= 0;
        onSaleTextView.setVisibility(soldOut ? View.GONE : View.VISIBLE);
        soldOutTextView.setVisibility(soldOut ? View.VISIBLE : View.GONE);
        if (soldOut) {
            soldOutTextView.setData(goods);
        } else {
            onSaleTextView.setData(goods);
        }
        setAvatars(goods.getUserPortrait());
        onlineNumberText.setText(getContext().getString(R.string.groupon_watch_num, goods.getWatchNum()));
        // Unparseable times become 0, and an end of 0 hides the countdown.
        startCountdown(parseSeconds(goods.getStartTime()), parseSeconds(goods.getEndTime()));
    }

    /**
     * Times come as epoch seconds; anything else counts as none (0).
     */
    private static long parseSeconds(String time) {
        try {
            // Long.parseLong throws NumberFormatException for null too, so a missing time also
            // gives 0.
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startCountdown(long saleStart, long saleEnd) {
        // A rebind of the same sale (a click rebinds the card) keeps its running countdown.
        if (timer != null && saleStart == lastStartTime && saleEnd == lastEndTime) {
            return;
        }
        // The early return above needs a running timer, so a same-sale rebind after a finished or
        // stopped countdown starts over here.
        stopCountdown();
        lastStartTime = saleStart;
        lastEndTime = saleEnd;
        long now = System.currentTimeMillis() / 1000;
        startTime = now;
        // Before the sale starts the target is its start, otherwise its end; e.g. now 900 with
        // start 1000 counts the 100 seconds to the start.
        endTime = now < saleStart ? saleStart : saleEnd;
        finished = false;
        // The container stays visible even when the sale has already ended and the countdown
        // finishes at once.
        countdownContainer.setVisibility(saleEnd > 0 ? View.VISIBLE : View.GONE);
        if (saleEnd <= 0) {
            return;
        }
        // Shows the first value at once instead of after the first one-second tick; if this call
        // already finishes, no timer is made.
        updateCountdown();
        if (!finished) {
            // Runs on its own daemon thread, first ticking after one second and then every second.
            timer = new Timer("groupon-countdown", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // startTime is written on the timer thread and read by updateCountdown on the
                    // handler's thread.
                    startTime = System.currentTimeMillis() / 1000;
                    handler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    }
}
