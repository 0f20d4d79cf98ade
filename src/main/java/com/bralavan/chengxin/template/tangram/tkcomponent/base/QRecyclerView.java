/*
 * Keeps the RecyclerView from taking over a gesture once the tracked pointer has moved sideways
 * past the touch slop and farther than it moved vertically, so a horizontally scrolling child can
 * keep the touches. The down and pointer events record which pointer is tracked and where it was,
 * and the move check measures from that point rather than from the previous move. Every other case
 * is left to the normal RecyclerView interception.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class QRecyclerView extends RecyclerView {

    private int lastX = 0;
    private int lastY = 0;
    /**
     * Stays 0 when the view is built with the context-only constructor, so then any sideways
     * movement larger than the vertical one is enough.
     */
    private int touchSlop = 0;
    private int activePointerId = -1;

    public QRecyclerView(@NonNull Context context) {
        super(context);
    }

    public QRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        final int index = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                /*
                 * 记住我们跟踪的活动指针，这样我们就可以知道如果多个指针是活动的.
                 * 记录主要指针和最后触摸的x和y坐标的移动.
                 */
                activePointerId = e.getPointerId(0);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel, e.g. 10.6 becomes 11.
                lastX = (int) (e.getX() + 0.5f);
                lastY = (int) (e.getY() + 0.5f);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = e.getPointerId(index);
                lastX = (int) (e.getX(index) + 0.5f);
                lastY = (int) (e.getY(index) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int activeId = e.findPointerIndex(activePointerId);
                int x = (int) (e.getX(activeId) + 0.5f);
                int y = (int) (e.getY(activeId) + 0.5f);

                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);

                // Example with a slop of 8: from (100,100) to (112,105) gives dx 12 and dy 5, so
                // interception is refused; to (112,120) gives dy 20, so RecyclerView decides.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // 处理多点触摸动作
                handlePointerUp(e);
                break;
            }

        }
        return super.onInterceptTouchEvent(e);
    }

    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // 活动指针抬起，选择一个新的活动指针.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastX = (int) (ev.getX(newPointerIndex) + 0.5f);
            lastY = (int) (ev.getY(newPointerIndex) + 0.5f);
        }
    }
}
