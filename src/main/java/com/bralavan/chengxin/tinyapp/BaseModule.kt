/*
 * Base for bridge modules that keeps JS callbacks by key. Single callbacks hold one entry per key
 * and are dropped after one notify. Stacked callbacks are notified from the newest, and that entry
 * is then removed.
 */
package com.bralavan.chengxin.tinyapp

import com.didi.dimina.container.DMMina
import com.didi.dimina.webview.c.c_2
import com.bralavan.chengxin.monitor.CxMonitor
import org.json.JSONObject

open class BaseModule(mina: DMMina?) : com.didi.dimina.container.b.a.a_2(mina) {

    val jsCallBackMaps: MutableMap<String, MutableList<c_2>> = mutableMapOf()
    val jsSingleCallBackMaps: MutableMap<String, c_2> = mutableMapOf()

    protected open fun checkBridgeInput(url: String?, params: JSONObject?) {
        CxMonitor.getInstance().exceptionReporter.checkInput("url", url, params)
    }

    /**
     * Registering again under the same key replaces the earlier callback, which is then never
     * called.
     */
    fun registerJsSingleCallBack(key: String, callback: c_2) {
        jsSingleCallBackMaps[key] = callback
    }

    fun notifyJsSingleCallBack(key: String, arguments: Any?) {
        if (jsSingleCallBackMaps[key] != null) {
            jsSingleCallBackMaps[key]?.a(arguments)
        }
        // The key is removed even when nothing was registered, so each single callback fires at
        // most once.
        jsSingleCallBackMaps.remove(key)
    }

    fun registerJsCallBack(key: String, callback: c_2) {
        if (jsCallBackMaps[key] == null) {
            jsCallBackMaps[key] = mutableListOf()
        }
        jsCallBackMaps[key]?.add(callback)
    }


    /**
     *
     * 移除最后一个callback
     */
    private fun unRegisterJsCallBack(key:String) {
        // Once the list is empty the key itself is removed, so a later notify finds null and does
        // nothing.
        jsCallBackMaps[key]?.remove(jsCallBackMaps[key]?.last())
        jsCallBackMaps[key]?.let {
            if(it.isNullOrEmpty()){
                jsCallBackMaps.remove(key)
            }
        }
    }

    /**
     * Example: register A then B under one key; the first notify calls B and leaves [A], and the
     * second calls A and removes the key. The vararg values arrive as one array.
     */
    fun notifyCallBack(key: String, vararg arguments: Any?) {
        if (jsCallBackMaps[key] != null && jsCallBackMaps[key]!!.size > 0 ) {
           jsCallBackMaps[key]!![jsCallBackMaps[key]!!.size -1].a(arguments)
        }
        unRegisterJsCallBack(key)
    }
}
