/*
 * Abstract base for pull-down views, adding nothing beyond a Context constructor.
 */
package com.didi.dimina.container.ui.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown above a page while it is pulled down.
 */
public abstract class AbsOverView extends FrameLayout {
    public AbsOverView(Context context) {
        super(context);
    }
}
