/*
 * Returns layout id zero, so BaseCompView skips inflation and onViewInflated receives null and
 * does nothing.
 */
package com.bralavan.chengxin.component.gridsort;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralavan.chengxin.component.base.BaseCompView;

public class GridSortView extends BaseCompView<Object> {


    public GridSortView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onViewInflated(View rootView) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
