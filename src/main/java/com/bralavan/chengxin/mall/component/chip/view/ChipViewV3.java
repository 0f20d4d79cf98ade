/*
 * Minimal BaseChipView subclass: layout id 0, no views bound, refreshAdapter does nothing, and
 * span size 0 for every index. The chip items built by bindChips stay in items unused by this
 * class.
 */
package com.bralavan.chengxin.mall.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @desc:    v3版
 */

public class ChipViewV3 extends BaseChipView {



    public ChipViewV3(@NonNull Context context) {
        super(context);
    }

    public ChipViewV3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipViewV3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }


    @Override
    public void bindViews(View view) {

    }


    @Override
    void refreshAdapter() {

    }

    @Override
    int getSpanSize(int index) {
        // Every index gets span size 0, whatever the mode.
        return 0;
    }


}
