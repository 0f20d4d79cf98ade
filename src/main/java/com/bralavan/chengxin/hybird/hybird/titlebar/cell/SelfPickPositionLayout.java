/*
 * An empty RelativeLayout subtype marking the delivery-address cell. BaseTitleBar finds it by
 * class and forwards a tap anywhere inside it to onSelfPickClick; nothing else is overridden.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 顶栏用户收货地址。
 */
public class SelfPickPositionLayout extends RelativeLayout {
    public SelfPickPositionLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form lets the cell be inflated from an XML tag.
     */
    public SelfPickPositionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfPickPositionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelfPickPositionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
