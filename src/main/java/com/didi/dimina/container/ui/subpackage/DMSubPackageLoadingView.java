/*
 * Plain frame with only a Context constructor and no content or behavior of its own.
 */
package com.didi.dimina.container.ui.subpackage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown while a sub package is installed.
 */
public class DMSubPackageLoadingView extends FrameLayout {
    public DMSubPackageLoadingView(Context context) {
        super(context);
    }
}
