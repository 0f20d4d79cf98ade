/*
 * Four-chip layout: one RecyclerView on a two-column grid with a divider decoration, fed the whole
 * item list through one ChipAdapter. pureImage, set by the two-argument constructor, only changes
 * the span values handed to each ChipItem. The first two positions get 1 in image mode and 7
 * otherwise; the rest get 2 and 8.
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
 * @desc: v4 版 4标签
 */

public class ChipViewV4 extends BaseChipView {

    /**
     * Set by bindViews during the superclass constructor. It has no initializer, so that value
     * survives.
     */
    private RecyclerView recyclerView;
    private boolean pureImage = false;

    public ChipViewV4(@NonNull Context context) {
        super(context);
    }

    public ChipViewV4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param pureImage 是否纯图模式
     */
    public ChipViewV4(@NonNull Context context, boolean pureImage) {
        // pureImage is set after bindViews has run. That is enough because it is read only when
        // bindChips calls getSpanSize.
        this(context);
        this.pureImage = pureImage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_chip_view;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewChip);
        recyclerView.addItemDecoration(new GridDividerDecoration(getContext(), 2, R.drawable.line_divider));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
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
        if (index == 0 || index == 1) {
            // Example for four chips in image mode: spans are 1, 1, 2, 2; in plain mode they are
            // 7, 7, 8, 8.
            return pureImage ? 1 :  7;
        }else {
            return pureImage ? 2 : 8;
        }

    }


}
