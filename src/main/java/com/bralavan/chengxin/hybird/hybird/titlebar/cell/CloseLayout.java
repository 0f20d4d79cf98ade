/*
 * An empty RelativeLayout subtype used only as a marker: BaseTitleBar finds it by class, sends its
 * clicks to onCloseClick and toggles its visibility.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 关闭 toolbar
 */
public class CloseLayout extends RelativeLayout {

    public CloseLayout(Context context) {
        super(context);
    }

    /**
     * Needed so the view can be declared and inflated from XML.
     */
    public CloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
