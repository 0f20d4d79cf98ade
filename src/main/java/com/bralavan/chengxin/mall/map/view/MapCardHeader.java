/*
 * Marks the header area of the map card and tests whether a touch point falls inside it;
 * MapCardRecyclerView runs that test on its first attached child to decide how to handle a touch.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class MapCardHeader extends RelativeLayout {

    public MapCardHeader(Context context) {
        super(context);

        setup(context);
    }

    public MapCardHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    public MapCardHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup(context);
    }

    private void setup(Context context) {

    }

    /**
     * The point must be in the parent's coordinates, because getHitRect reports this view's bounds
     * relative to its parent; the outer list's event coordinates match when the header is its
     * direct child.
     */
    public boolean containsPoint(int x, int y) {
        Rect rect = new Rect();
        this.getHitRect(rect);
        return rect.contains(x, y);
    }
}
