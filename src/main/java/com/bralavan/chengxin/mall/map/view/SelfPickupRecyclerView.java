/*
 * Inner self-pickup list that decides, gesture by gesture, whether the outer card list may
 * intercept its touches, using requestDisallowInterceptTouchEvent. MapCardView supplies the outer
 * list and every card state change. setParentRecyclerView must run before any touch arrives,
 * because the down, move, up and cancel branches all call into it.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SelfPickupRecyclerView extends RecyclerView {
    /**
     * Starts at 1, STATE_EXPANDED, matching the card's starting state.
     */
    private int parentCardState = 1;
    private int downX;
    private int downY;
    private RecyclerView parentRecyclerView;

    public SelfPickupRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SelfPickupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfPickupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    public void setParentCardState(int parentCardState) {
        this.parentCardState = parentCardState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int)e.getY();
                parentRecyclerView.requestDisallowInterceptTouchEvent(true);

                // While collapsed the list refuses the gesture at its first event, so it does not
                // scroll for that gesture.
                if (this.parentCardState == MapCardView.STATE_COLLAPSED) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) e.getX();
                int moveY = (int) e.getY();
                // The dominant axis is measured from the down point, not the previous move: down
                // at (100,500) then move to (110,440) gives dx 10 and dy 60, so vertical wins, and
                // the outer list stays blocked only while canScrollVertically(60) says this list
                // can still scroll that way; at its end the outer list may take over.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    parentRecyclerView.requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX));
                } else {
                    parentRecyclerView.requestDisallowInterceptTouchEvent(canScrollVertically(downY - moveY));
                }
                break;
            // Releasing the block when a gesture ends or is cancelled lets the outer list
            // intercept again.
            case MotionEvent.ACTION_CANCEL:
                parentRecyclerView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                parentRecyclerView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
