/*
 * An empty RelativeLayout subtype marking the search cell. The whole cell acts as one click
 * target, found by class in BaseTitleBar and forwarded to onSearchClick, not a text input.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 顶栏搜索框。
 */
public class SearchLayout extends RelativeLayout {

    public SearchLayout(Context context) {
        super(context);
    }

    /**
     * The inflater calls this form for XML declarations.
     */
    public SearchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
