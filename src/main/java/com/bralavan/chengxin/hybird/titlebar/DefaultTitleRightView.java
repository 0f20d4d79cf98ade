/*
 * A right title-bar slot that inflates a layout with a single text button and lets callers change
 * that button's label. The constructors chain to the three-argument one, so the button reference
 * is set before setText can be called.
 */
package com.bralavan.chengxin.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavan.chengxin.hybird.R;

public class DefaultTitleRightView extends FrameLayout {
    private TextView rightButton;

    public DefaultTitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleRightView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_default_right, this);
        rightButton = findViewById(R.id.titlebar_right_btn);
    }

    /**
     * Relies on initView having found the button in the inflated layout.
     */
    public void setText(String text) {
        rightButton.setText(text);
    }
}
