/*
 * Shows a horizontal strip of IndicatorDot children that marks the current page. updateDots is the
 * only entry point. It hides the strip for a single page, recolors the dots when their count
 * already matches, and otherwise rebuilds all dots. Dot size and spacing are converted from dp
 * once, when the view is created.
 */
package com.bralavan.chengxin.template.virtualview.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class TPLPageIndicatorView extends LinearLayout {
    private boolean initialized = false;
    private int dotSpacing = (int) DensityUtils.dp2px(5);
    private int dotRadius = (int) DensityUtils.dp2px(4);

    /**
     * The color for the dot at the current position; unselectedColor is used for every other dot.
     */
    private int selectedColor = CxLogger.getParser().parseColor("#FF5626");
    private int unselectedColor = CxLogger.getParser().parseColor("#E9E9E9");

    public TPLPageIndicatorView(Context context) {
        this(context, null);
    }

    public TPLPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPLPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dot strip is centered at layout, so dots built before the first layout sit right.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void updateDots(int position, int size) {
        // A single page hides the indicator. Any other count shows it again.
        if (size == 1) {
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        // Reusing the dots relies on every child being an IndicatorDot that this method added. A
        // position outside 0..size-1 leaves all dots unselected.
        if (getChildCount() == size) {
            for (int i = 0; i < size; i++) {
                IndicatorDot dot = (IndicatorDot) getChildAt(i);
                if (i == position) {
                    dot.setColor(selectedColor);
                } else {
                    dot.setColor(unselectedColor);
                }
                // Needed because setColor changes only the paint.
                dot.invalidate();
            }
        } else {
            // Count changed: drop all dots and rebuild. A size of 0 leaves the strip empty but
            // visible.
            removeAllViews();
            for (int i = 0; i < size; i++) {
                IndicatorDot dot = new IndicatorDot(getContext());
                // Each dot box is dotRadius * 2 on a side. Example: an 8dp box with 5dp spacing
                // makes three dots 8*3 + 5*2 = 34dp wide.
                LayoutParams lp = new LayoutParams(dotRadius * 2, dotRadius * 2);
                // Each dot after the first is spaced from the one before it.
                if (i != 0) {
                    lp.setMargins(dotSpacing, 0, 0, 0);
                }

                dot.setLayoutParams(lp);
                if (i == position) {
                    dot.setColor(selectedColor);
                } else {
                    dot.setColor(unselectedColor);
                }
                addView(dot);
            }
        }
    }
}
