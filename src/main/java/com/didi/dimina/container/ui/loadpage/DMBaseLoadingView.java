/*
 * Base of loading views, keeping the mina and page it covers. Its (Context, DMMina, DMPage)
 * constructor is the one DMPage calls by reflection for every page except a stack's first.
 */
package com.didi.dimina.container.ui.loadpage;

import android.content.Context;
import android.widget.FrameLayout;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

/**
 * The view shown over a page while it loads.
 */
public class DMBaseLoadingView extends FrameLayout {
    protected final DMMina mina;
    protected final DMPage page;

    public DMBaseLoadingView(Context context, DMMina mina, DMPage page) {
        super(context);
        this.mina = mina;
        this.page = page;
    }
}
