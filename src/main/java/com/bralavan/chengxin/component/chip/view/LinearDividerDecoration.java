/*
 * Wraps the RecyclerView library's DividerItemDecoration so callers can swap the divider drawable
 * through setDivider, which only forwards to setDrawable; spacing and drawing stay the library's.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A list divider whose drawable is set through setDivider.
 */
public class LinearDividerDecoration extends DividerItemDecoration {

    public LinearDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public void setDivider(Drawable divider) {
        setDrawable(divider);
    }
}
