/*
 * A left title-bar slot for web pages that inflates a layout holding a back control and a close
 * control made of text and image parts. Unlike the default views, each constructor calls its own
 * super and then initView, so inflation still runs once per instance.
 */
package com.bralavan.chengxin.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralavan.chengxin.hybird.R;

public class WebTitleLeftView extends FrameLayout {
    /**
     * Public, so outside code can reach the close control directly, while the other child views
     * stay private.
     */
    public View closeButton;
    private View backButton;
    private View closeText;
    private View closeImage;
    private ImageView backImageView;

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
        inflate(context, R.layout.cx_driver_sdk_titlebar_webactivity_left, this);
        backButton = findViewById(R.id.titlebar_left_back);
        closeButton = findViewById(R.id.close_btn);
        closeText = findViewById(R.id.close_btn_txt);
        closeImage = findViewById(R.id.close_btn_img);
        backImageView = findViewById(R.id.titlebar_left_back_view);
    }

}
