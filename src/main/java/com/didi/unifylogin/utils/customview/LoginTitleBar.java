/*
 * A LinearLayout that builds its back ImageView in code as its first child. Pages attach their
 * back action through setLeftClickListener.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The login pages' title bar: a back button on the left.
 */
public class LoginTitleBar extends LinearLayout {

    private final ImageView back;

    public LoginTitleBar(Context context) {
        // Chains to the two-argument constructor, so back is created whichever constructor runs.
        this(context, null);
    }

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setContentDescription("back");
        addView(back);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Only the icon is clickable, not the whole bar, and a later call replaces the earlier
        // listener.
        back.setOnClickListener(listener);
    }
}
