// Stand-in for com.facebook.yoga.android.YogaLayout (yoga-layout, not served; the Yoga engine is native code that
// does not load on a plain JVM): a frame layout with no Yoga nodes.
package com.facebook.yoga.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.yoga.YogaNode;

public class YogaLayout extends FrameLayout {
    public YogaLayout(Context context) {
        super(context);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both node getters give null in this stub, while yoga-layout's YogaLayout returns real
     * YogaNode objects.
     */
    public YogaNode getYogaNode() {
        return null;
    }

    public YogaNode getYogaNodeForView(View view) {
        return null;
    }
}
