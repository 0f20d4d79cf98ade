/*
 * An empty RelativeLayout subtype marking the personal-center cell. BaseTitleBar finds it by class
 * and forwards its clicks to onPersonInfoClick; it adds no behavior of its own.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 顶栏用户个人中心。
 */
public class PersonInfoLayout extends RelativeLayout {


    public PersonInfoLayout(Context context) {
        super(context);
    }

    /**
     * Used when the cell is inflated from an XML layout.
     */
    public PersonInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
