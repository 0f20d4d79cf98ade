/*
 * Places a full-size mask with a centred spinner into a container view, tagged with this class so
 * each container holds at most one. A weakly keyed set tracks the masks on screen, so hideAll can
 * remove them across pages without keeping views alive.
 */
package com.didi.payment.base.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.didi.global.loading.LoadingParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loaders laid over a container of a page: a spinner on the params' mask colour; hide removes the
 * one over a container, hideAll every one still showing.
 */
public class LoadingViews {
    /**
     * Weak keys let a mask whose page is gone drop out of the set without an explicit hide.
     */
    private static final Set<View> SHOWING = Collections.newSetFromMap(new WeakHashMap<>());

    public static void show(Activity activity, int containerId, LoadingParams params) {
        View container = activity.findViewById(containerId);
        // Does nothing when the id is not found, is not a ViewGroup, or already holds a mask, so
        // repeated show calls never stack a second spinner.
        if (!(container instanceof ViewGroup) || container.findViewWithTag(LoadingViews.class) != null) {
            return;
        }
        FrameLayout mask = new FrameLayout(activity);
        mask.setTag(LoadingViews.class);
        mask.setBackgroundColor(params.maskColor);
        // A clickable mask swallows taps meant for the content beneath. With cancelable params the
        // mask stays unclickable, so taps pass through to the views below.
        mask.setClickable(!params.cancelable);
        mask.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) container).addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        SHOWING.add(mask);
    }

    public static void hide(Activity activity, int containerId) {
        View container = activity.findViewById(containerId);
        View mask = container == null ? null : container.findViewWithTag(LoadingViews.class);
        if (mask != null) {
            remove(mask);
        }
    }

    public static void hideAll() {
        // Iterates over a copy because remove changes the set during the loop.
        for (View mask : new ArrayList<>(SHOWING)) {
            remove(mask);
        }
    }

    private static void remove(View mask) {
        SHOWING.remove(mask);
        // Detaches the mask only if it is still attached; the set entry is dropped either way.
        if (mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}
