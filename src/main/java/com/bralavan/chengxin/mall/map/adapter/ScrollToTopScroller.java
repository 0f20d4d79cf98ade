/*
 * Smooth scroller that brings a target item to the very top of the list.
 */
package com.bralavan.chengxin.mall.map.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroll that stops with the target item at the top of the list.
 */
public class ScrollToTopScroller extends LinearSmoothScroller {

    public ScrollToTopScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // Aligns the target's top edge with the list's top instead of scrolling the shortest
        // distance.
        return SNAP_TO_START;
    }
}
