/*
 * An empty LinearLayout subtype that marks the order cell. Its children are laid out linearly, and
 * BaseTitleBar finds it by class and forwards its clicks to onOrderClick.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 订单标记。
 */
public class OrderLayout extends LinearLayout {


    public OrderLayout(Context context) {
        super(context);
    }

    public OrderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument parent constructor exists only from API level 21.
     */
    public OrderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
