/*
 * Works out how far a RecyclerView's content has scrolled up from the first visible child,
 * returning 0 for an empty list. A shared single instance serves every caller.
 */
package com.bralavan.chengxin.mall.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动距离
 */
public class ScrollStateHelper {

    private static final ScrollStateHelper INSTANCE = new ScrollStateHelper();

    public static ScrollStateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 列表内容向上滚过的距离；第一项不在屏幕上时按已滚过第一项计算
     */
    public int getScrollY(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return 0;
        }
        View first = recyclerView.getChildAt(0);
        int position = recyclerView.getChildAdapterPosition(first);
        // Once item 0 is off screen, the result is at least the visible first child's height, so
        // callers see the list as scrolled past the top. A position of -1 (no adapter position)
        // falls through to the offset below.
        if (position > 0) {
            return Math.max(recyclerView.computeVerticalScrollOffset(), first.getHeight());
        }
        // Example: with paddingTop 0 and the first child's top at -30, the result is 30.
        return recyclerView.getPaddingTop() - first.getTop();
    }
}
