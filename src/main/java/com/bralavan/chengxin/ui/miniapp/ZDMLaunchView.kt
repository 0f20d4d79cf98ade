/*
 * Custom Dimina launch view that inflates layout_xiaojuzi_loading into itself, with attachToRoot
 * true, as the content shown while a mini program is loading.
 */
package com.bralavan.chengxin.ui.miniapp

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.ui.launchview.DMBaseLaunchView
import com.bralavan.chengxin.R

/**
 *   自定义launcherView
 */
@SuppressLint("ViewConstructor")
class ZDMLaunchView(context: Context?, mina: DMMina?) : DMBaseLaunchView(context, mina) {

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_xiaojuzi_loading, this as ViewGroup, true
        )
    }
}
