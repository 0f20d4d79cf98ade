/*
 * An activity reachable through the router path "/settings/buildinfo" that shows a fixed build
 * string in one TextView.
 */
package com.bralavan.chengxin.ui

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Router
import com.bralavan.chengxin.R

@Router(path = "/settings/buildinfo")
class CxBuildInfoActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cx_buildinfo_act)
    }

    /**
     * The text is set in onStart, so it is written again each time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        val tv = findViewById<TextView>(R.id.tv1)
        tv.text = "HEAD:dc294119:2.1.3.905072213:1620396890265"
    }

}
