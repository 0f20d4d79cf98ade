/*
 * A public entry point for template widgets that delegates to the package-private
 * DisplayUtils.dp2px.
 */
package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import android.content.Context;

/**
 * 模板控件的 dp 换算
 */
public class DpUtil {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
