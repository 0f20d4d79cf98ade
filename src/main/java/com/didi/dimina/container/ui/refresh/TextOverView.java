/*
 * Concrete pull-down view with no behavior beyond its base.
 */
package com.didi.dimina.container.ui.refresh;

import android.content.Context;

public class TextOverView extends AbsOverView {
    public TextOverView(Context context) {
        super(context);
    }
}
