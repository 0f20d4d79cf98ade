/*
 * A vertical list with one DidipayPayItemView per key/value entry, colored the same way as in
 * DidipayOrderInfoView but with no groups or dividers.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;

import java.util.List;

public class DidipayPayInfoView extends LinearLayout {
    public DidipayPayInfoView(Context context) {
        super(context);
        initOrientation();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended without clearing, so a second call adds its rows after the existing ones.
     * An empty list adds nothing.
     */
    public void setData(List<DidipayKeyValueInfo> userLabelInfo) {
        for (DidipayKeyValueInfo l : userLabelInfo) {
            DidipayPayItemView itemView = createItemView(l);
            addView(itemView);
        }
    }

    private DidipayPayItemView createItemView(DidipayKeyValueInfo info) {
        DidipayPayItemView itemView = new DidipayPayItemView(getContext());
        // Market entries show title and description in one color resource; other entries keep the
        // item view's default colors.
        if (info.isMarketType()) {
            itemView.setRightTextAndColor(info.getDesc(), R.color.color_FF7D41);
            itemView.setLeftTextAndColor(info.getTitle(), R.color.color_FF7D41);
        } else {
            itemView.setRightText(info.getDesc());
            itemView.setLeftText(info.getTitle());
        }
        return itemView;
    }
}
