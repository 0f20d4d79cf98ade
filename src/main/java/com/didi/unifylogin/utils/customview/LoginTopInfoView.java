/*
 * A vertical LinearLayout holding two TextViews created in code, title above subtitle. Home pages
 * fill them through setTitle and setSubTitle after inflation.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title and subtitle over a login home page.
 */
public class LoginTopInfoView extends LinearLayout {

    private final TextView title;
    private final TextView subTitle;

    public LoginTopInfoView(Context context) {
        this(context, null);
    }

    public LoginTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so that the subtitle sits under the title; the children are added in that order
        // below.
        setOrientation(VERTICAL);
        title = new TextView(context);
        subTitle = new TextView(context);
        addView(title);
        addView(subTitle);
    }

    public void setTitle(CharSequence text) {
        // Replaces the current text. No styling is set here, so both lines use TextView defaults.
        title.setText(text);
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
    }
}
