/*
 * Vertical container that consumes taps on its own area, can block touches from reaching its
 * children through a public flag, and caps its measured height. The cap is the screen height minus
 * the status bar and 60dp.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.didi.universal.pay.sdk.util.UIUtils;

public class UniversalPaymentBaseLinearLayout extends LinearLayout {
    public boolean intercept;
    protected int minHeight;

    public UniversalPaymentBaseLinearLayout(Context context) {
        this(context, null);
    }

    public UniversalPaymentBaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable means touches on empty areas are consumed here rather than passing to
        // views behind.
        setClickable(true);

        initMinHeight();
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When intercept is true, every touch stream goes to this layout, and its children receive
        // none.
        return intercept;
    }


    protected void initMinHeight() {
        // Only computed when no positive value is set yet. Example: a 2000px screen with a 60px
        // status bar at density 3 gives 2000 - 60 - 180 = 1760.
        if (minHeight <= 0) {
            minHeight = UIUtils.getScreenHeight(getContext()) -  UIUtils.getStatusbarHeight(getContext()) - UIUtils.dip2pxInt(getContext(), 60.0F);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // minHeight acts as an upper limit: a larger available height is reduced to it, and the
        // measure mode is kept.
        if (height > minHeight) {
            height = minHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }


}
