/*
 * Title bar with one fixed layout: createTitleView always inflates the same layout whatever the
 * style, and setupTitleBar does nothing, so no buttons are looked up or hidden and this class adds
 * no setters or theming of its own.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.hybird.titlebar.base.BaseTitleBar;

public class MelonDDCXTitleBar extends BaseTitleBar {
    public MelonDDCXTitleBar(Context context) {
        super(context);
    }

    public MelonDDCXTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelonDDCXTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createTitleView(Context context) {
        return inflate(context, R.layout.melon_ddcx_title_layout, null);
    }

    @Override
    protected void setupTitleBar() {

    }
}
