/*
 * A list row with a title and a deduction badge, inflated from a layout. setData shows each part
 * only when its string is non-empty and hides it otherwise, and setTextColor recolors only the
 * title.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.didi.didipay.R;

public class DidipayCardItemView extends RelativeLayout {

    private TextView titleView;
    private DidipayDeductView deductView;

    public DidipayCardItemView(Context context) {
        this(context, null);
    }

    public DidipayCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidipayCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_card_item, this);
        titleView = (TextView) findViewById(R.id.didipay_cardlist_item_title);
        deductView = (DidipayDeductView) findViewById(R.id.didipay_cardlist_item_deduct);
    }

    /**
     * The two values are handled separately: for example ("Card", "") shows the title and hides
     * the deduct view. TextUtils.isEmpty treats null the same as an empty string.
     */
    public void setData(String title, String deduct) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(deduct)) {
            deductView.setVisibility(GONE);
        } else {
            deductView.setVisibility(VISIBLE);
            deductView.setText(deduct);
        }
    }

    /**
     * resId is a color resource id, not a color value; it is resolved through
     * getResources().getColor and applied to the title only.
     */
    public void setTextColor(@ColorRes int resId){
        titleView.setTextColor(getResources().getColor(resId));
    }
}
