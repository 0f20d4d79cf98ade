/*
 * Overrides setBackground so that an installed listener sees every background first and may claim
 * it. Backgrounds the listener does not claim, and all backgrounds when no listener is set, reach
 * the normal layout as usual.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.didi.hummer.render.style.HummerLayout;

/**
 * A script container that lets a listener take over setting its background (View draws a shadow
 * with it).
 */
public class BgHookYogaLayout extends HummerLayout {

    public interface OnSetBackgroundListener {
        /** True when the listener has set the background itself. */
        boolean onSetBackground(Drawable background);
    }

    /**
     * Null by default; setting it back to null restores the plain behaviour.
     */
    private OnSetBackgroundListener listener;

    public BgHookYogaLayout(Context context) {
        super(context);
    }

    public void setOnSetBackgroundListener(OnSetBackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBackground(Drawable background) {
        // If the listener returns true, the layout's own background is left unchanged and only the
        // listener acts.
        if (listener == null || !listener.onSetBackground(background)) {
            super.setBackground(background);
        }
    }
}
