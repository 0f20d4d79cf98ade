/*
 * Adds a left gap, sized from a dimension resource, to every row except the one at adapter
 * position 0.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.mall.R;

/**
 * Spaces the new-person goods apart: a gap before each but the first.
 */
public class NewPersonItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view with no adapter position, so such a view
        // also gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = view.getResources().getDimensionPixelSize(R.dimen.new_person_goods_gap);
        }
    }
}
