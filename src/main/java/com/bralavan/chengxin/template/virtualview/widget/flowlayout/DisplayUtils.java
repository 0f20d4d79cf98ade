/*
 * Multiplies dp by the screen density and rounds: 1.5 dp at density 2.0 gives 3 px.
 */
package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import android.content.Context;

/**
 * 流式布局的 dp 换算
 */
class DisplayUtils {

    static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
