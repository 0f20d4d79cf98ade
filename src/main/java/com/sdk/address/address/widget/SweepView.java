/*
 * A frame whose own tap is forwarded to a listener only while the frame is marked not expandable.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that can open sideways to show its actions; while it cannot (not expandable), a tap
 * on it is handed to the drag-click listener.
 */
public class SweepView extends FrameLayout {
    /**
     * Starts as true, so taps are dropped until setExpandable(false) is called.
     */
    private boolean expandable = true;
    private View.OnClickListener dragClickListener;

    public SweepView(Context context) {
        this(context, null);
    }

    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are read at tap time; an expandable row or a missing listener
                // makes the tap do nothing.
                if (!expandable && dragClickListener != null) {
                    dragClickListener.onClick(v);
                }
            }
        });
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setDragClickListener(View.OnClickListener listener) {
        this.dragClickListener = listener;
    }
}
