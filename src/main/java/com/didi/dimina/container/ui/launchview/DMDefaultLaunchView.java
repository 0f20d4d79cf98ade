/*
 * Launch view with no content of its own, built through the base constructor that DMPage looks up.
 */
package com.didi.dimina.container.ui.launchview;

import android.content.Context;

import com.didi.dimina.container.DMMina;

public class DMDefaultLaunchView extends DMBaseLaunchView {
    public DMDefaultLaunchView(Context context, DMMina mina) {
        super(context, mina);
    }
}
