/*
 * Outer vertical list of the map card; each time onInterceptTouchEvent runs it recomputes
 * passThrough from the touch position, and onTouchEvent declines the event whenever passThrough is
 * false.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MapCardRecyclerView extends RecyclerView {
    private int scrollState = 1;
    /**
     * True only when the first attached child is a MapCardHeader and the latest intercepted touch
     * lies outside it; any other case, including a first child that is no longer the header after
     * scrolling, sets it false.
     */
    private boolean passThrough = true;

    public MapCardRecyclerView(Context context) {
        super(context);
    }

    public MapCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapCardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        if (getLayoutManager().getChildAt(0) instanceof MapCardHeader) {
            passThrough = !((MapCardHeader)getLayoutManager().getChildAt(0)).containsPoint((int) e.getX(), (int) e.getY());
        } else {
            passThrough = false;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves the event to the parent instead of scrolling this list, for
        // example a touch that lands inside the header.
        if (!passThrough) {
            return false;
        }
        return super.onTouchEvent(e);
    }
}
