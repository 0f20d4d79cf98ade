/*
 * A frame layer that, when enabled, consumes the touch events reaching its own onTouchEvent, so
 * they go no further up the view tree. When disabled it behaves as a plain FrameLayout.
 */
package com.didi.dimina.container.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapInterceptFrameLayout extends FrameLayout {

    private boolean interceptEnabled;

    public MapInterceptFrameLayout(Context context) {
        super(context);
    }

    public MapInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events that no child consumed get here, so returning true stops them without taking
        // any away from children.
        if (interceptEnabled) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
