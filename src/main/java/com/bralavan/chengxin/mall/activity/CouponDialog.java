/*
 * Shows a dialog with the coupon title and a message built from the bubble's returnMoney, reusing
 * the home notice layout; the OK button dismisses it.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.base.mode.DialogTypeInfoResponse;
import com.bralavan.chengxin.mall.R;

/**
 * 首页气泡“领奖”：展示本次返现的金额
 */
public class CouponDialog extends Dialog {

    private final DialogTypeInfoResponse.FullCouponBackBubble bubble;

    public CouponDialog(Context context, DialogTypeInfoResponse.FullCouponBackBubble bubble) {
        super(context);
        this.bubble = bubble;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_notice);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.coupon_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(String.format(
                getContext().getString(R.string.bubble_receive_price), bubble.returnMoney));
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
