/*
 * A frame view that inflates the web-page left title-bar layout and keeps handles to its back and
 * close controls, so callers can attach click listeners to them. The close control is a public
 * field, so callers can reach it directly as well as through setCloseListener.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralavan.chengxin.core.R;

/**
 * 顶部的title左侧按钮容器
 */
public class WebTitleLeftView extends FrameLayout {

    private View backButton;
    public View closeButton;
    private View closeButtonText;
    private View closeButtonImage;

    /**
     * Unlike the default title views, each constructor calls initView itself rather than chaining,
     * and each call inflates the layout once.
     */
    public WebTitleLeftView(Context context) {
        super(context);
        initView(context);
    }

    public WebTitleLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebTitleLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_webactivity_left, this);
        backButton = findViewById(R.id.titlebar_left_back);
        closeButton = findViewById(R.id.close_btn);
        closeButtonText = findViewById(R.id.close_btn_txt);
        closeButtonImage = findViewById(R.id.close_btn_img);
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setBackListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    public void setCloseListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

}
