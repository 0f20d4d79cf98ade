/*
 * A frame view that inflates the default middle title-bar layout and reads and writes the text of
 * the TextView found there; TitleBar keeps one and shows it as the page title.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavan.chengxin.core.R;

/**
 * 顶部的title中间容器
 */
public class DefaultTitleMiddleView extends FrameLayout {

    private TextView titleView;

    public DefaultTitleMiddleView(Context context) {
        this(context, null);
    }

    public DefaultTitleMiddleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DefaultTitleMiddleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_default_middle, this);
        // The lookup must follow the inflate, because the TextView exists only once the layout has
        // been added to this view.
        titleView = findViewById(R.id.title_bar_name);
    }

    /**
     * Never returns null: a null text yields an empty string, which TitleBar.getTitle passes on
     * unchanged.
     */
    public String getText() {
        CharSequence textCharSequence = titleView.getText();
        return textCharSequence == null ? "" : textCharSequence.toString();
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
