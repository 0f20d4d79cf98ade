/*
 * Decides per gesture whether touches go to its children or are taken by this layout. With
 * interception enabled, each first-finger down is hit-tested against the frame list: inside any
 * frame the gesture goes to the children, outside all of them it is intercepted. That choice holds
 * for the rest of the gesture. setFrames replaces the list, and with interception off the layout
 * behaves like a default FrameLayout.
 */
package com.didi.dimina.container.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.didi.dimina.container.bean.TouchInterceptFrame;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description: 触摸事件拦截器
 */

public class TouchInterceptFrameLayout extends FrameLayout {


    private boolean interceptEnabled;
    private ArrayList<TouchInterceptFrame> frames;
    /**
     * Holds the decision from the latest first-finger down and is kept across the following events
     * of that gesture.
     */
    private boolean intercepting;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
        init();
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 是否允许拦截事件
     */
    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    private void init() {
        interceptEnabled = false;
        intercepting = false;
        frames = new ArrayList<>();
    }

    /**
     * 更新拦截事件区
     */
    public void setFrames(Map<String, TouchInterceptFrame> frames) {
        // Copies only the map's values; the keys are ignored.
        this.frames = new ArrayList<>(frames.values());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            // 如果不支持拦截，不需要
            return super.onInterceptTouchEvent(ev);
        }
        // An empty frame list means every gesture is intercepted.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getPointerId(ev.getActionIndex()) == 0) {
            // 第一根手指按下，坐标需要手动判断
            intercepting = true;
            for (TouchInterceptFrame frame : frames) {
                // The bounds are strict, so edges count as outside. With x=0, y=0, width=100,
                // height=50, a touch at (10, 10) passes to the children, while (10, 50) or (10,
                // 60) is intercepted.
                if (frame.x < ev.getX()
                    && ev.getX() < frame.x + frame.width
                    && frame.y < ev.getY()
                    && ev.getY() < frame.y + frame.height) {
                    intercepting = false;
                    break;
                }
            }
        }
        // Returning true makes the framework cancel the gesture for the child and send the rest of
        // it to this layout's onTouchEvent.
        if (intercepting) {
            // 如果本次事件拦截
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
