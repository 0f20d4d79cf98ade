/*
 * An empty RelativeLayout subtype whose class is its only role: BaseTitleBar finds it by type,
 * routes its clicks to onBackClick and can show or hide it.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 对应toolbar的回退
 */
public class BackLayout extends RelativeLayout {
    public BackLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form lets the layout inflater build it from an XML tag.
     */
    public BackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
