/*
 * Loading view with no content of its own, keeping the constructor signature that DMPage looks up
 * by reflection.
 */
package com.didi.dimina.container.ui.loadpage;

import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

public class DMDefaultLoadingView extends DMBaseLoadingView {
    public DMDefaultLoadingView(Context context, DMMina mina, DMPage page) {
        super(context, mina, page);
    }
}
