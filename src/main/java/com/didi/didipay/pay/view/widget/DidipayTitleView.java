/*
 * A title bar for payment pages, inflated into this LinearLayout: a title with an optional icon, a
 * left or right icon, a right text action and a bottom divider. initViews runs in both
 * constructors and looks up the child views, and every setter works on those views. Left and right
 * icons are exclusive: setting one hides the other.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayTitleView extends LinearLayout {

    private TextView titleView;
    private TextView rightTextView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private LinearLayout leftLayout;
    private ImageView titleIconView;
    private View bottomLineView;

    public DidipayTitleView(Context context) {
        super(context);
        initViews();
    }

    public DidipayTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_title, this);
        leftLayout = findViewById(R.id.didipay_title_left_layout);
        titleView = findViewById(R.id.didipay_title_content);
        titleIconView = findViewById(R.id.didipay_title_icon);
        leftIconView = findViewById(R.id.didipay_title_left_icon);
        rightIconView = findViewById(R.id.didipay_title_right_icon);
        rightTextView = findViewById(R.id.didipay_title_right_text);
        bottomLineView = findViewById(R.id.didipay_title_bottom_line);
    }

    /**
     * Shows the left icon and hides the right one. The resource is set as the background, so it is
     * drawn at the view's size.
     */
    public void setLeftIcon(int resId) {
        leftIconView.setVisibility(VISIBLE);
        rightIconView.setVisibility(GONE);
        leftIconView.setBackgroundResource(resId);
    }

    public void setRightIcon(int resId) {
        rightIconView.setVisibility(VISIBLE);
        leftIconView.setVisibility(GONE);
        rightIconView.setBackgroundResource(resId);
    }

    public void setLeftClickListener(OnClickListener onClickListener) {
        // The listener goes on the whole left layout, not only the icon, so a tap anywhere in that
        // area triggers it.
        leftLayout.setOnClickListener(onClickListener);
    }

    public void setRightIconClickListener(OnClickListener onClickListener) {
        rightIconView.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        // Null or empty text hides the title with GONE instead of showing an empty line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setTitleWithColor(String title, int color) {
        // The color is a resolved color value, not a resource id; it is set first, so it applies
        // even when the title ends up hidden.
        titleView.setTextColor(color);
        setTitle(title);
    }

    public void setDrawable(Drawable drawable) {
        // A null drawable hides the title icon.
        if (drawable != null) {
            titleIconView.setVisibility(VISIBLE);
            titleIconView.setImageDrawable(drawable);
        } else {
            titleIconView.setVisibility(GONE);
        }
    }

    public void setRightText(String rightText) {
        // Unlike setTitle, null or empty input leaves the previous text and the visibility
        // untouched.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
        }
    }

    public void setRightClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setBottomLineVisibility(boolean visibility){
        bottomLineView.setVisibility(visibility ? VISIBLE : GONE);
    }

}
