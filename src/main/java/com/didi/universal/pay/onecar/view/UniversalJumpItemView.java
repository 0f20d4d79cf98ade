/*
 * Builds a single-line clickable text row with an optional left icon and an optional right arrow,
 * sized and placed in code rather than from a layout. It sets LinearLayout parameters on itself,
 * so it expects to be added to a LinearLayout.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.universal.pay.onecar.R;

public class UniversalJumpItemView extends AppCompatTextView {

    public UniversalJumpItemView(Context context) {
        this(context, null);
    }

    public UniversalJumpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins and icon bounds are raw pixel values, not dp, so their visual size changes with
        // screen density.
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        setLayoutParams(layoutParams);
        setIncludeFontPadding(false);
    }

    public void setName(String name) {
        setText(name);
    }

    public void setLeftIcon(int res, boolean drawRightArrow) {
        // Passing 0 for the right icon makes the arrow, if requested, use the default arrow image.
        setIcons(res, 0, drawRightArrow);
    }

    public void setIcons(int left, int right, boolean drawRightArrow) {
        Drawable leftDrawable = null;
        if (left > 0) {
            leftDrawable = getResources().getDrawable(left);
            if (leftDrawable != null) {
                // Explicit bounds are required because setCompoundDrawables draws with the
                // drawable's bounds, unlike the intrinsic-bounds variant.
                leftDrawable.setBounds(new Rect(0, 0, 40, 40));
            }
        }


        Drawable rightDrawable = null;
        // The right image is used only when drawRightArrow is true; a right id of 0 or less falls
        // back to the built-in arrow.
        if (drawRightArrow) {
            if (right > 0) {
                rightDrawable = getResources().getDrawable(right);
            } else {
                rightDrawable = getResources().getDrawable(R.mipmap.universal_pay_icon_right_arrow);
            }
            rightDrawable.setBounds(new Rect(0, 0, 30, 30));
        }
        // Each call replaces all four compound drawables, so a later call without an arrow removes
        // an earlier one.
        setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        setOnClickListener(l);
    }
}
