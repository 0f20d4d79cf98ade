/*
 * Puts the soft keyboard away when a gesture starts on the list, then lets touches run as usual.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sdk.address.util.RecSugUtil;

/**
 * The address list: a touch on it puts the soft keyboard away.
 */
public class TouchListView extends ListView {
    public TouchListView(Context context) {
        super(context);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first event of a gesture hides the keyboard, so a scroll does it once. The
        // event is still passed on, so taps and scrolling keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            RecSugUtil.hideKeyboard(getContext(), this);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
