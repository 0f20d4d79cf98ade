/*
 * A frame view that inflates the default right title-bar layout and lets the caller set the label
 * of the button found in it; TitleBar fills it only when both a right text and a listener are
 * given.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavan.chengxin.core.R;

/**
 * 顶部的title右侧容器
 */
public class DefaultTitleRightView extends FrameLayout {

    private TextView rightButton;

    public DefaultTitleRightView(Context context) {
        this(context, null);
    }

    public DefaultTitleRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DefaultTitleRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_default_right, this);
        rightButton = findViewById(R.id.titlebar_right_btn);
    }

    /**
     * Only the label changes here; clicks are handled by the listener TitleBar sets on the
     * enclosing right layout.
     */
    public void setText(String text) {
        rightButton.setText(text);
    }
}
