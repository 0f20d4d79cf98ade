/*
 * Chip view with two vertical lists, left and right, from home_chip_view_v5, each with its own
 * linear layout manager and ChipAdapter. The inherited adapter field is not assigned here; the
 * lists are fed through the two private adapters.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.utils.DrawableUtils;
import com.bralavan.chengxin.widget.R;

public class ChipViewV5 extends BaseChipView {

    /**
     * These four fields have no initializer, so the values set in bindView during the super
     * constructor survive; adding one would reset them to null afterwards.
     */
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private ChipAdapter leftAdapter;
    private ChipAdapter rightAdapter;
    private boolean isLoaded = false;

    public ChipViewV5(@NonNull Context context) {
        super(context);
    }

    public ChipViewV5(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_chip_view_v5;
    }

    @Override
    public void bindView(View rootView) {
        leftRecycler = rootView.findViewById(R.id.recyclerViewChipLeft);
        rightRecycler = rootView.findViewById(R.id.recyclerViewChipRight);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        leftRecycler.setLayoutManager(leftLayoutManager);
        // Each list needs its own layout manager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rightRecycler.setLayoutManager(rightLayoutManager);
        Drawable divider = DrawableUtils.getDrawable(R.drawable.line_divider);
        // One decoration instance is shared by both lists, so the divider drawable set on it
        // applies to each of them.
        LinearDividerDecoration dividerDecoration = new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerDecoration.setDivider(divider);
        leftRecycler.addItemDecoration(dividerDecoration);
        rightRecycler.addItemDecoration(dividerDecoration);

        leftAdapter = new ChipAdapter();
        rightAdapter = new ChipAdapter();
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);

    }


}
