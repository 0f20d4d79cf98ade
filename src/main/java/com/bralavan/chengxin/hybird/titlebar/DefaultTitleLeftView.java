/*
 * A left title-bar slot that inflates a fixed back-button layout into itself and keeps a reference
 * to the back image. Every constructor chains to the three-argument one, so inflation runs once
 * per instance.
 */
package com.bralavan.chengxin.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralavan.chengxin.hybird.R;

public class DefaultTitleLeftView extends FrameLayout {
    private ImageView backView;

    public DefaultTitleLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleLeftView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // Attaches the inflated layout as children of this frame, which lets findViewById on the
        // next step locate the back view.
        inflate(context, R.layout.driver_sdk_titlebar_default_left, this);
        backView = findViewById(R.id.titlebar_left_back);
    }
}
