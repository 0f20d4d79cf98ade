/*
 * Six-chip layout: one RecyclerView on a three-column grid with a divider decoration, fed the
 * whole item list through one ChipAdapter. pureImage, set by the two-argument constructor, only
 * changes the span values handed to each ChipItem. The first three positions get 5 in image mode
 * and 11 otherwise; the rest get 6 and 12.
 */
package com.bralavan.chengxin.mall.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.component.chip.view.GridDividerDecoration;

/**
 * @desc:      v6 版 6标签
 */

public class ChipViewV6 extends  BaseChipView {


    /**
     * Set by bindViews during the superclass constructor. It has no initializer, so that value
     * survives.
     */
    private RecyclerView recyclerView;
    private boolean pureImage = false;

    public ChipViewV6(@NonNull Context context) {
        super(context);
    }

    public ChipViewV6(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV6(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChipViewV6(@NonNull Context context, boolean pureImage) {
         // Calling super(context) here has the same effect as this(context) in the V4 and V5
         // classes: the layout is built before pureImage is set.
         super(context);
         this.pureImage = pureImage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_chip_view;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewChip);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridDividerDecoration(getContext(), 2, R.drawable.line_divider));
        adapter = new ChipAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    void refreshAdapter() {
        adapter.setData(items);
        // The whole data set is refreshed on every bind.
        adapter.notifyDataSetChanged();
    }

    @Override
    int getSpanSize(int index) {
        if (index == 0 || index == 1 || index == 2) {
            // Example for six chips in image mode: spans are 5, 5, 5, 6, 6, 6.
            return pureImage ? 5 : 11;
        }else {
            return pureImage ? 6 : 12;
        }
    }

}
