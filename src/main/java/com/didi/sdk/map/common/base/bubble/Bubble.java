/*
 * Starts as GONE and switches only between GONE and VISIBLE. isShowing is true only while the view
 * is VISIBLE, so an INVISIBLE state counts as not showing.
 */
package com.didi.sdk.map.common.base.bubble;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bubble over the map pin. Bubbles sit in the pin's bubble layout and are found there by class
 * and by the page mode they were added for (their view tag).
 */
public abstract class Bubble extends FrameLayout {

    public Bubble(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
