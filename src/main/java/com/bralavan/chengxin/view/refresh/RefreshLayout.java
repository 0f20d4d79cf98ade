/*
 * Keeps one offset, the header's pulled-out height, and moveTo shifts the content and header by it
 * through translationY and notifies headers and listeners. Touch moves feed onPull at half speed.
 * onPull and onRelease take the state from INIT to PREPARE and, at an offset of the header height,
 * to LOADING, where the handler's onRefresh runs. refreshComplete sets COMPLETE and animates to 0,
 * and onSettled then returns the state to INIT.
 */
package com.bralavan.chengxin.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：内容为布局中的子 View，头部由 setHeaderView 设置。下拉超过头部高度后松手
 * （setPullToRefresh(true) 时不必松手）开始刷新，RefreshHandler 刷新结束后调用 refreshComplete() 收起。
 */
public class RefreshLayout extends FrameLayout {

    public static final byte STATE_INIT = 1;
    public static final byte STATE_PREPARE = 2;
    public static final byte STATE_LOADING = 3;
    public static final byte STATE_COMPLETE = 4;

    /**
     * 下拉距离变化（头部露出的高度）
     */
    public interface RefreshListener {
        void onTemplateScroll(int offset);
    }

    private View headerView;
    private View contentView;
    private RefreshHandler handler;
    private final List<RefreshHeader> headers = new ArrayList<>();
    private final List<RefreshListener> listeners = new ArrayList<>();
    private final OffsetInfo offsetInfo = new OffsetInfo();
    private boolean pullToRefresh;
    /**
     * There is no cap unless one is set; onPull clamps the offset to this value.
     */
    private int maxPullDownDistance = Integer.MAX_VALUE;
    private byte state = STATE_INIT;
    private final int touchSlop;
    private float lastY;
    /**
     * True while a finger pulls the header. It decides whether moves reach onPull and whether
     * beginRefresh animates.
     */
    private boolean dragging;
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setPtrHandler(RefreshHandler handler) {
        this.handler = handler;
    }

    public void addRefreshUIHandler(RefreshHeader header) {
        if (!headers.contains(header)) {
            headers.add(header);
        }
    }

    public void addRefreshListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRefreshListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public void setMaxPullDownDistance(int distance) {
        maxPullDownDistance = distance;
    }

    /**
     * 刷新阈值：头部高度
     */
    public int getOffsetToRefresh() {
        // Zero before a header is set or measured, and no refresh ever starts at zero.
        return headerView != null ? headerView.getMeasuredHeight() : 0;
    }

    public boolean isRefreshing() {
        return state == STATE_LOADING;
    }

    /**
     * 刷新结束，收起头部
     */
    public void refreshComplete() {
        // Headers hear of completion only after loading, but the offset always animates back to 0.
        if (state == STATE_LOADING) {
            state = STATE_COMPLETE;
            for (RefreshHeader h : headers) {
                h.onRefreshComplete(this);
            }
        }
        animateTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the offset after layout so the header follows a changed height. An unchanged
        // offset notifies no one.
        moveTo(offsetInfo.getCurrentOffset());
    }

    /**
     * Takes the gesture from the children once a move goes more than touchSlop downward while
     * canPull holds. dy is measured from DOWN, so with a 10 px slop the pull begins only past 10
     * px in total.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (dy > touchSlop && canPull()) {
                    lastY = ev.getY();
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * DOWN claims the gesture only if a pull is possible, moves past the slop start dragging, and
     * UP or CANCEL end a drag through onRelease.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging) {
                    // 内容不在顶部时不下拉
                    if (dy > touchSlop && canPull()) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                    return dragging;
                }
                // The base moves on every step, so dy is one step; a step of 30 px down adds 15 to
                // the offset.
                lastY = ev.getY();
                onPull(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * A pull needs both views, no refresh loading and, when a handler is set, its consent.
     */
    private boolean canPull() {
        return contentView != null && headerView != null && state != STATE_LOADING
                && (handler == null || handler.canRefresh(this, contentView, headerView));
    }

    /**
     * 手指移动 dy，阻尼为一半
     */
    void onPull(float dy) {
        // Only the first step of a pull moves INIT to PREPARE and tells the headers.
        if (state == STATE_INIT) {
            state = STATE_PREPARE;
            for (RefreshHeader h : headers) {
                h.onPrepare(this);
            }
        }
        // Half the step is added and the result clamped to 0..maxPullDownDistance, so offset 40
        // with dy -100 gives 0, not -10.
        int offset = (int) Math.max(0, Math.min(maxPullDownDistance, offsetInfo.getCurrentOffset() + dy / 2));
        moveTo(offset);
        // With pullToRefresh, loading starts mid-drag. Since dragging is true, beginRefresh leaves
        // the header under the finger and onRelease settles it later.
        if (pullToRefresh && state == STATE_PREPARE && offset >= getOffsetToRefresh() && getOffsetToRefresh() > 0) {
            beginRefresh();
        }
    }

    /**
     * Under a 100 px header, a release at 120 starts loading and a release at 50 slides back to 0.
     * During loading the offset settles at 100.
     */
    void onRelease() {
        if (state == STATE_PREPARE && offsetInfo.getCurrentOffset() >= getOffsetToRefresh() && getOffsetToRefresh() > 0) {
            beginRefresh();
        } else if (state == STATE_LOADING) {
            animateTo(getOffsetToRefresh());
        } else {
            animateTo(0);
        }
    }

    private void beginRefresh() {
        state = STATE_LOADING;
        for (RefreshHeader h : headers) {
            h.onRefreshBegin(this);
        }
        if (!dragging) {
            animateTo(getOffsetToRefresh());
        }
        if (handler != null) {
            handler.onRefresh(this);
        }
    }

    /**
     * Animates the offset to target over 200 ms through moveTo and settles at the end. When the
     * offset is already at target it settles at once.
     */
    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        int from = offsetInfo.getCurrentOffset();
        if (from == target) {
            onSettled();
            return;
        }
        animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            moveTo((Integer) a.getAnimatedValue());
            if (a.getAnimatedFraction() >= 1f) {
                onSettled();
            }
        });
        animator.start();
    }

    /**
     * Back at 0 after a pull or a completed refresh, the state returns to INIT and onReset is
     * called. An idle or loading layout is left alone.
     */
    private void onSettled() {
        if (offsetInfo.getCurrentOffset() == 0 && state != STATE_LOADING && state != STATE_INIT) {
            state = STATE_INIT;
            for (RefreshHeader h : headers) {
                h.onReset(this);
            }
        }
    }

    /**
     * The header sits one height above the content: a translation of -h at offset 0 hides it, and
     * 0 at offset h shows it whole.
     */
    private void moveTo(int offset) {
        offsetInfo.setCurrentOffset(offset);
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getMeasuredHeight());
        }
        if (offsetInfo.getCurrentOffset() != offsetInfo.getLastOffset()) {
            for (RefreshHeader h : headers) {
                h.onPositionChange(this, dragging, state, offsetInfo);
            }
            // Loops over a copy so a listener may remove itself during the callback.
            for (RefreshListener l : new ArrayList<>(listeners)) {
                l.onTemplateScroll(offset);
            }
        }
    }
}
