/*
 * A vertical list of key/value rows built from groups of entries, with a thin divider between
 * groups. setData clears the existing children and rebuilds them. Each entry becomes a
 * DidipayPayItemView, colored when it is marked as a market type, and a 1-pixel line view follows
 * every group except the last.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.password.DensityUtil;

import java.util.List;

public class DidipayOrderInfoView extends LinearLayout {
    public DidipayOrderInfoView(Context context) {
        super(context);
        initOrientation();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    /**
     * Calling this again replaces the earlier rows because addItems starts with removeAllViews;
     * the outer list must be non-null, since its size() is read directly.
     */
    public void setData(List<List<DidipayKeyValueInfo>> userLabelInfo) {
        addItems(userLabelInfo);
    }

    private void addItems(List<List<DidipayKeyValueInfo>> userLabelInfo) {
        removeAllViews();
        for (int i = 0; i < userLabelInfo.size(); i++) {
            List<DidipayKeyValueInfo> list = userLabelInfo.get(i);
            for(DidipayKeyValueInfo l : list){
                DidipayPayItemView itemView = createItemView(l);
                addView(itemView);
            }

            // Example: groups of 2, 0 and 1 entries produce row, row, line, line, row, because an
            // empty group still adds its divider.
            if(i != userLabelInfo.size() - 1){
                View lineView = getLine();
                addView(lineView);
            }
        }
    }

    private DidipayPayItemView createItemView(DidipayKeyValueInfo info) {
        DidipayPayItemView itemView = new DidipayPayItemView(getContext());
        // Market entries get both texts in the same color resource; other entries keep the item
        // view's default colors.
        if (info.isMarketType()) {
            itemView.setRightTextAndColor(info.getDesc(), R.color.color_FF7D41);
            itemView.setLeftTextAndColor(info.getTitle(), R.color.color_FF7D41);
        } else {
            itemView.setRightText(info.getDesc());
            itemView.setLeftText(info.getTitle());
        }
        return itemView;
    }

    private View getLine(){
        View view = new View(getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_14000000));

        // The height is 1 pixel, not dp, while the margins are converted through dip2px from 16 dp
        // horizontally and 4 dp vertically.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(DensityUtil.dip2px(getContext(),16), DensityUtil.dip2px(getContext(),4),
                DensityUtil.dip2px(getContext(),16), DensityUtil.dip2px(getContext(),4));
        view.setLayoutParams(params);
        return view;
    }
}
