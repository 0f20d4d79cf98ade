/*
 * Five-chip layout: two vertical lists side by side, each with its own ChipAdapter, sharing one
 * divider decoration. refreshAdapter gives the left list items 0–1 and the right list items 2–4.
 * The span values handed to each ChipItem depend on position and on pureImage, set by the
 * two-argument constructor: the first two get 3 in image mode and 9 otherwise, the rest get 4 and
 * 10.
 */
package com.bralavan.chengxin.mall.component.chip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.component.chip.view.LinearDividerDecoration;
import com.bralavan.chengxin.utils.DrawableUtils;

/**
 * @desc:   v5 版 5标签
 */

public class ChipViewV5 extends BaseChipView {


    /**
     * Set by bindViews during the superclass constructor. These fields have no initializers, so
     * the values survive.
     */
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private ChipAdapter leftAdapter;
    private ChipAdapter rightAdapter;
    private boolean pureImage = false;

    public ChipViewV5(@NonNull Context context) {
        super(context);
    }

    public ChipViewV5(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChipViewV5(@NonNull Context context, boolean pureImage) {
        this(context);
        this.pureImage = pureImage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_chip_view_v5;
    }

    @Override
    public void bindViews(View view) {
        leftRecycler = view.findViewById(R.id.recyclerViewChipLeft);
        rightRecycler = view.findViewById(R.id.recyclerViewChipRight);
        // Each RecyclerView needs its own layout manager, so two are created.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        leftRecycler.setLayoutManager(linearLayoutManager);
        LinearLayoutManager rightManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rightRecycler.setLayoutManager(rightManager);
        Drawable drawable = DrawableUtils.getDrawable(R.drawable.line_divider);
        // One decoration instance, with the line_divider drawable, is added to both lists.
        LinearDividerDecoration dividerItemDecoration = new LinearDividerDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(drawable);
        leftRecycler.addItemDecoration(dividerItemDecoration);
        rightRecycler.addItemDecoration(dividerItemDecoration);
        leftAdapter = new ChipAdapter();
        rightAdapter = new ChipAdapter();
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);
    }


    /**
     * 分两列
     */
    @Override
    void refreshAdapter() {
        // The split needs at least 5 items; fewer make subList throw IndexOutOfBoundsException.
        // ChipView creates this view only for exactly 5 chips. Example: chips A–E put A, B on the
        // left and C, D, E on the right.
        leftAdapter.setData(items.subList(0,2));
        rightAdapter.setData(items.subList(2,5));
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    int getSpanSize(int index) {
        if (index == 0 || index == 1) {
            // Example in plain mode: spans are 9, 9, 10, 10, 10.
            return pureImage ? 3 : 9;
        }else {
            return pureImage ? 4 : 10;
        }
    }


}
