/*
 * Tracks a title bar over a scrolling list: onScrolled adds each vertical delta to a running
 * offset and fades the bar's background in from clear to opaque as the offset reaches the bar's
 * height. setVisible shows or hides the whole bar and remembers the choice, and onResume applies
 * that remembered choice again.
 */
package com.bralavan.chengxin.mall.component.title;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页标题栏：随列表上滑逐渐显出背景，可整体隐藏
 */
public class HomeTitleBar {

    private final Activity activity;
    private final View titleView;
    /**
     * Sum of every dy passed to onScrolled, floored at 0. It is not read back from the list, so it
     * only stays right if every scroll is reported.
     */
    private int scrollY;
    private boolean visible = true;

    public HomeTitleBar(Activity activity, View titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    /**
     * 滑过标题栏高度时背景完全不透明
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY = Math.max(0, scrollY + dy);
        if (titleView == null || titleView.getBackground() == null) {
            return;
        }
        // The floor of 1 avoids dividing by zero before layout. With height 0 any offset of 1 or
        // more gives full opacity.
        int height = Math.max(1, titleView.getHeight());
        // For example, height 200 and offset 100 give alpha 127, and an offset of 200 or more is
        // capped at 255.
        titleView.getBackground().setAlpha(Math.min(255, scrollY * 255 / height));
    }

    public void setVisible(boolean show) {
        visible = show;
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onResume() {
        setVisible(visible);
    }
}
