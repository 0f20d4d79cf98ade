/*
 * Base for the chip layouts picked by ChipView. The constructor inflates getLayoutId() into this
 * view and calls bindViews, which runs inside the superclass constructor, before the subclass's
 * field initializers and constructor body. bindChips wraps each chip in a ChipItem with the span
 * from getSpanSize(i) and then calls refreshAdapter. Subclasses decide the layout, the adapters
 * and the span values.
 */
package com.bralavan.chengxin.mall.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.component.chip.model.ChipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:  时段标签view
 */

public abstract class BaseChipView extends FrameLayout {


    protected View rootView;
    protected ChipAdapter adapter;
    /**
     * The same list is reused: it is cleared and refilled on every bindChips call.
     */
    protected List<ChipItem> items = new ArrayList<>();

    public BaseChipView(@NonNull Context context) {
        this(context, null);
    }

    public BaseChipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        int layoutId = getLayoutId();
        rootView = LayoutInflater.from(context).inflate(layoutId, this, true);
        // Subclass fields set here must have no initializer in their declaration; an initializer
        // would run later and overwrite the value.
        bindViews(rootView);
    }


    /**
     * @param chips  绑定chip数据
     */
    public void bindChips(List<ResourceResp.Chip> chips) {
        items.clear();
        // A null list leaves items empty, and refreshAdapter is still called.
        if (chips != null) {
            for (int i = 0; i < chips.size(); i++) {
                ChipItem chipItem = new ChipItem();
                chipItem.setChip(chips.get(i));
                // The span value depends only on the position in the list, not on the chip's
                // contents.
                chipItem.setSpanSize(getSpanSize(i));
                items.add(chipItem);
            }
        }
        refreshAdapter();
    }


    /**
     * @return 获取layoutId
     */
    public abstract int getLayoutId();


    public abstract void bindViews(View view);

    /**
     * 刷新适配器
     */
    abstract void refreshAdapter();


    /**
     * 获取跨度
     */
    abstract int getSpanSize(int index);

}
