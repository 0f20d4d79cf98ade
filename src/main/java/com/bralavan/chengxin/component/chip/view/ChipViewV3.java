/*
 * Chip view variant that supplies layout id zero and an empty bindView, so adapter and rootView
 * get no value of its own.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    public void bindView(View rootView) {

    }
}
