// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the container view a script renders into.
package com.didi.hummer.render.style;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.android.YogaLayout;

public class HummerLayout extends YogaLayout {
    public HummerLayout(Context context) {
        super(context);
    }

    public HummerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HummerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
