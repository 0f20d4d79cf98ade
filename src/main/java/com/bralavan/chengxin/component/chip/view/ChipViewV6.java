/*
 * Three-column chip grid built the same way as the two-column variant: bindView finds the recycler
 * view in home_chip_view, sets a three-column grid layout manager, adds a divider decoration and
 * stores a new ChipAdapter in the inherited adapter field.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.widget.R;

public class ChipViewV6 extends BaseChipView {

    /**
     * No initializer, so the reference set by bindView inside the super constructor is kept rather
     * than reset after it.
     */
    private RecyclerView recyclerView;
    private boolean isLoaded = false;

    public ChipViewV6(@NonNull Context context) {
        super(context);
    }

    public ChipViewV6(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV6(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_chip_view;
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerViewChip);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridDividerDecoration(
                getContext(),
                2,
                R.drawable.line_divider
        ));
        adapter = new ChipAdapter();
        recyclerView.setAdapter(adapter);
    }


}
