/*
 * A frame view that only inflates the web-page right title-bar layout; it has no fields or
 * setters, so all its content comes from that layout.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralavan.chengxin.core.R;

/**
 * 顶部的title右侧按钮容器
 */
public class WebTitleRightView extends FrameLayout {

    /**
     * Each of the three constructors inflates the layout itself, without chaining to another
     * constructor.
     */
    public WebTitleRightView(Context context) {
        super(context);
        initView(context);
    }

    public WebTitleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebTitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_webactivity_right, this);
    }

}
