/*
 * Empty frame with only a Context constructor, so it needs no mina or page.
 */
package com.didi.dimina.container.ui.loadpage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A loading view for work that belongs to no page.
 */
public class DMCommonLoadingView extends FrameLayout {
    public DMCommonLoadingView(Context context) {
        super(context);
    }
}
