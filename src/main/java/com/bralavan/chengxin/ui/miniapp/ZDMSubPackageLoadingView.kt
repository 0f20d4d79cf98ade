/*
 * Fills the container's sub-package loading view with the app's own layout, which is inflated once
 * at construction.
 */
package com.bralavan.chengxin.ui.miniapp

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.dimina.container.ui.subpackage.DMSubPackageLoadingView
import com.bralavan.chengxin.R

/**
 * The loading view shown while a sub package of the mini program is installed.
 */
class ZDMSubPackageLoadingView(context: Context) : DMSubPackageLoadingView(context) {

    init {
        // With attachToRoot set to true the inflated layout is added to this view directly, so no
        // addView call is needed.
        LayoutInflater.from(context).inflate(R.layout.layout_xiaojuzi_loading, this as ViewGroup, true)
    }
}
