/*
 * Shows a fixed layout as a template cell view and makes the whole view clickable through its
 * bound cell. The layout is inflated once at construction. On each bind, the cell itself becomes
 * the click listener. The init and unbind hooks do nothing.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.bralavan.chengxin.template.R

class CXPlatformRuleView(context: Context) : FrameLayout(context), ITangramViewLifeCycle {

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.tpl_home_platform_rule, this, true)
    }

    override fun postBindView(action: BaseCell<*>?) {
        // The bound cell object is the click listener; a null cell passes a null listener.
        this.setOnClickListener(action as View.OnClickListener?)

    }


    override fun cellInited(action: BaseCell<*>?) {
    }


    override fun postUnBindView(action: BaseCell<*>?) {

    }
}
