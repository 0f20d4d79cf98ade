/*
 * getItemOffsets reserves room for the divider around each item, and onDraw paints the divider
 * into that room beneath the items. Both use the drawable's intrinsic height as the thickness of
 * the vertical and horizontal strips alike.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable below every item and right of every item but the last of a row of
 * spanCount columns.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final Drawable divider;

    public GridDividerDecoration(Context context, int spanCount, int dividerRes) {
        this.spanCount = spanCount;
        this.divider = ContextCompat.getDrawable(context, dividerRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int size = divider.getIntrinsicHeight();
        // The column is position % spanCount; e.g. with 3 columns and a 2px divider, position 4
        // (middle column) gets right 2 and bottom 2, while position 5 (last column) gets right 0
        // and bottom 2.
        outRect.set(0, 0, position % spanCount == spanCount - 1 ? 0 : size, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int size = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip extends size past the child's right edge, so it also fills the
            // corner where the right and bottom strips meet.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            // The right strip is drawn for every child, including the last one in a row.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            divider.draw(c);
        }
    }
}
