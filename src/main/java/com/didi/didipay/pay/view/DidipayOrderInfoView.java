/*
 * Builds a vertical list of key/value rows from DidipayKeyValueInfo items, one DidipayPayItemView
 * per item, with the title on the left and the description on the right.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;

import java.util.List;

/**
 * 展示订单详细信息的View
 */
public class DidipayOrderInfoView extends LinearLayout {

    public DidipayOrderInfoView(Context context) {
        super(context);
        initView();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * Appends one row per item in list order and leaves existing children in place, so a second
     * call adds a second set; the list must be non-null.
     */
    public void setData(List<DidipayKeyValueInfo> data) {
        for (DidipayKeyValueInfo info: data) {
            addView(createItemView(info));
        }
    }

    private DidipayPayItemView createItemView(DidipayKeyValueInfo info) {
        DidipayPayItemView payItemView = new DidipayPayItemView(getContext());
        // Market-type items have both texts forced to the 333333 color. Other items keep the row
        // view's default text styling.
        if (info.isMarketType()) {
            payItemView.setRightTextWithColor(info.getDesc(), R.color.color_333333);
            payItemView.setLeftTextWithColor(info.getTitle(), R.color.color_333333);
        } else {
            payItemView.setRightText(info.getDesc());
            payItemView.setLeftText(info.getTitle());
        }
        return payItemView;
    }

}
