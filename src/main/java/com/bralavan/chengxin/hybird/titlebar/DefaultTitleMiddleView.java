/*
 * A title-bar middle slot that inflates a layout holding one text view and gives read, write and
 * colour access to it. The constructors chain to the three-argument form, which inflates before
 * any getter or setter can run.
 */
package com.bralavan.chengxin.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavan.chengxin.hybird.R;

public class DefaultTitleMiddleView extends FrameLayout {
    private TextView titleText;

    public DefaultTitleMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleMiddleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleMiddleView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar_default_middle, this);
        titleText = findViewById(R.id.title_bar_name);
    }

    public String getText() {
        CharSequence text = titleText.getText();
        // A null text is mapped to an empty string, so callers never receive null.
        return text == null ? "" : text.toString();
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public void setTextColor(int textColor) {
        // A colour of 0 is ignored and the existing colour is kept, so 0 acts as "not set".
        if (0 != textColor) {
            titleText.setTextColor(textColor);
        }
    }
}
