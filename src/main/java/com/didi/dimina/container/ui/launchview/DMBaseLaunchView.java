/*
 * Base of launch views. Its (Context, DMMina) constructor is the one DMPage calls by reflection to
 * cover the first page of a stack.
 */
package com.didi.dimina.container.ui.launchview;

import android.content.Context;
import android.widget.FrameLayout;

import com.didi.dimina.container.DMMina;

/**
 * The view shown while a mina starts.
 */
public class DMBaseLaunchView extends FrameLayout {
    protected final DMMina mina;

    public DMBaseLaunchView(Context context, DMMina mina) {
        super(context);
        this.mina = mina;
    }
}
