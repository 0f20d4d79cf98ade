package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common SDK's title bar (not in the tree): a back image, a title and a right
 * area.
 */
public class CommonTitleBar extends LinearLayout {
    private final ImageView left;
    private final TextView title;
    private final View right;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new ImageView(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        right = new View(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setRightVisible(int visibility) {
        right.setVisibility(visibility);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        left.setImageResource(resId);
        left.setOnClickListener(listener);
    }

    /** This stand-in draws no line under the bar. */
    public void setTitleBarLineVisible(int visibility) {
    }
}
