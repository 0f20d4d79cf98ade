/*
 * Inflates the error layout into this frame and keeps its retry button, so setClickListener can
 * pass a listener straight to that button.
 */
package com.bralavan.chengxin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bralavan.chengxin.R;

/**
 * 加载失败页：点击重试按钮时回调 setClickListener 设置的监听
 */
public class ErrorView extends FrameLayout {

    private final View retryButton;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_error, this);
        // Looked up once after inflation, so the layout must contain error_retry for
        // setClickListener to have a button to use.
        retryButton = findViewById(R.id.error_retry);
    }

    public void setClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
