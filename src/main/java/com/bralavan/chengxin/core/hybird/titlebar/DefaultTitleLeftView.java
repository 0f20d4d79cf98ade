/*
 * A frame view that fills itself from the default left title-bar layout when built; TitleBar
 * creates one and places it in its back slot.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralavan.chengxin.core.R;

public class DefaultTitleLeftView extends FrameLayout {

    /**
     * Each constructor chains down to the three-argument one with style 0, so the layout is
     * inflated exactly once.
     */
    public DefaultTitleLeftView(Context context) {
        this(context, null);
    }

    public DefaultTitleLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DefaultTitleLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_default_left, this);
    }

}
