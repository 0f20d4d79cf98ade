/*
 * A result panel for a finished payment, showing the amount, order details, an optional discount
 * text and a button that counts down from five seconds before reporting completion. The caller
 * sets a ResultCallback with setIResult, fills in the data with setResultInfo, and calls
 * startCountDown. Each one-second tick rewrites the button text, and either the timer finishing or
 * a tap on the button calls onComplete. The timer is created along with the instance, so
 * cancelCountDown is the way to stop it before it fires.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayResultInfo;
import com.didi.didipay.pay.util.AmountFormatter;
import com.didi.didipay.pay.util.DeviceInfo;
import com.didi.didipay.pay.view.ResultCallback;

public class DidipayShowResultView extends ConstraintLayout {
    private TextView payButton;
    private View marginView;
    private DidipayOrderInfoView orderInfoView;
    private TextView amountView;
    private TextView discountView;

    private View.OnClickListener clickListener;

    private ResultCallback resultCallback;

    /**
     * 5000 ms in total with 1000 ms ticks; the button's initial text in initViews uses 5 to match.
     * As a field initializer it exists before initViews runs.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            payButton.setText(formatCountdown(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // Without a callback, the timer ends without notifying anyone.
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        }
    };

    public DidipayShowResultView(Context context) {
        super(context);
        initViews();
    }

    public DidipayShowResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DidipayShowResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_show_result_view, this);
        orderInfoView = findViewById(R.id.didipay_result_order_info_view);
        payButton = findViewById(R.id.didipay_result_paybtn);
        amountView = findViewById(R.id.didipay_result_amount);
        discountView = findViewById(R.id.didipay_result_discount);
        payButton.setText(String.format(getContext().getResources().getString(R.string.didipay_success_with_time_text), 5));
        marginView = findViewById(R.id.didipay_margin_view);
        initListeners();
        updateMarginVisibility();
    }

    private String formatCountdown(long millisUntilFinished) {
        // Integer division truncates and +1 rounds up, so 4998 ms gives 4 + 1 = 5 and 999 ms gives
        // 0 + 1 = 1; the label never reaches 0.
        int countdownSecond = (int) (millisUntilFinished / 1000L) + 1;
        return String.format(getContext().getResources().getString(R.string.didipay_success_with_time_text), countdownSecond);
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, a tap does nothing and the countdown keeps running.
                if (v.getId() == R.id.didipay_result_paybtn && resultCallback != null) {
                    // Cancelling before onComplete stops onFinish from reporting completion a
                    // second time.
                    countDownTimer.cancel();
                    resultCallback.onComplete();
                }
            }
        };
        payButton.setOnClickListener(clickListener);
    }

    public void startCountDown() {
        countDownTimer.start();
    }

    public void cancelCountDown() {
        countDownTimer.cancel();
    }

    public void setIResult(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 用结果信息填充金额、订单信息和优惠描述
     */
    public void setResultInfo(DidipayResultInfo resultInfo) {
        // A null argument leaves whatever was shown before unchanged.
        if (resultInfo == null) {
            return;
        }

        amountView.setText(AmountFormatter.formatAmount(resultInfo.getPayInfo(), 36));
        orderInfoView.setData(resultInfo.getOrderInfoList());
        // This branch only ever shows the view; a later empty description leaves an earlier
        // discount visible.
        if (!TextUtils.isEmpty(resultInfo.getDiscountDesc())) {
            discountView.setVisibility(VISIBLE);
            discountView.setText(resultInfo.getDiscountDesc());
        }
    }

    public void updateMarginVisibility() {
        // 屏幕类型为2时显示上边距占位
        if (DeviceInfo.getInstance(getContext()).getScreenType() == 2) {
            marginView.setVisibility(VISIBLE);
        }
    }
}
