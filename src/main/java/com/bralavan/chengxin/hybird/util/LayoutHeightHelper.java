/*
 * Resizes a fragment's root view to follow the window's visible height. attach registers a
 * global-layout listener on the fragment's view and keeps its layout params. After that, every
 * layout pass measures the visible height and may rewrite those params' height. attach must run
 * once the fragment has a view, or nothing is registered. detach removes the listener.
 */
package com.bralavan.chengxin.hybird.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class LayoutHeightHelper {

    private ViewGroup.LayoutParams layoutParams;
    /**
     * Height from the previous layout pass; 0 means nothing has been measured yet, so the first
     * pass only records it.
     */
    private int lastHeight;
    private View view;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustHeight();
        }
    };

    public void attach(Fragment fragment) {
        this.view = fragment.getView();
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutParams = view.getLayoutParams();
        }
    }

    public void detach() {
        if (view != null && layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 可见高度变化超过原高度四分之一时，把布局高度设为可见高度
     */
    private void adjustHeight() {
        int h = measureVisibleHeight();
        if (lastHeight == 0) {
            lastHeight = h;
        }
        if (h != lastHeight) {
            CxLogger.getLogger().logDebug("LostRemindHelper", lastHeight + " > " + h);
            // The change must exceed a quarter of the previous height, using integer division.
            // From 2000, a drop to 1400 (difference 600 > 500) resizes the view, while 1600
            // (difference 400) only updates lastHeight.
            if (Math.abs(lastHeight - h) > lastHeight / 4) {
                layoutParams.height = h;
                view.requestLayout();
            }
            lastHeight = h;
        }
    }

    private int measureVisibleHeight() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        CxLogger.getLogger().logDebug("LostRemindHelper", (rect.bottom) + "-" + rect.top + " = " + (rect.bottom - rect.top));
        CxLogger.getLogger().logDebug("LostRemindHelper", loc[0] + "," + loc[1]);
        // A view at the top of the window uses the frame's bottom as its height; otherwise the
        // area above the frame's top is subtracted.
        if (loc[1] == 0) {
            return rect.bottom;
        } else {
            return (rect.bottom - rect.top);
        }
    }

}
