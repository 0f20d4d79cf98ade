/*
 * Builds a vertical list of pay detail rows, one DidipayPayItemView per key/value entry, with the
 * title on the left and the description on the right.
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

public class DidipayPayInfoView extends LinearLayout {


    public DidipayPayInfoView(Context context) {
        super(context);
        initView();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * Appends rows without removing existing ones, so calling it twice shows each entry twice. An
     * empty list adds nothing.
     */
    public void setData(List<DidipayKeyValueInfo> list) {
        for (DidipayKeyValueInfo payItemInfo : list) {
            addView(createItemView(payItemInfo));
        }
    }

    private DidipayPayItemView createItemView(DidipayKeyValueInfo info) {
        DidipayPayItemView itemView = new DidipayPayItemView(getContext());
        // Market-type entries force both texts to color_333333, while other entries keep the item
        // view's default colors.
        if (info.isMarketType()) {
            itemView.setRightTextAndColor(info.getDesc(), R.color.color_333333);
            itemView.setLeftTextAndColor(info.getTitle(), R.color.color_333333);
        } else {
            itemView.setRightText(info.getDesc());
            itemView.setLeftText(info.getTitle());
        }
        return itemView;
    }
}
