/*
 * Base bridge module that keeps JS callbacks keyed by string in two registries. The single-shot
 * map holds one callback per key; it is answered and dropped by notifyJsSingleCallBack. The list
 * map collects callbacks in registration order, and notifyCallBack answers only the most recently
 * added one. Subclasses register a callback when a native flow starts and notify it with the same
 * key when the result arrives.
 */
package com.bralavan.chengxin.ui.miniapp

import com.didi.dimina.container.DMMina
import com.didi.dimina.webview.callback.JsCallback
import com.bralavan.chengxin.monitor.MonitorManager
import org.json.JSONObject

open class BaseModule(mina: DMMina?) : com.didi.dimina.container.module.BaseModule(mina) {
    val jsCallBackMaps = mutableMapOf<String, MutableList<JsCallback>>()
    val jsSingleCallBackMaps = mutableMapOf<String, JsCallback>()

    /**
     * Reports the url and detail to the monitor's exception reporter; subclasses may override it.
     */
    protected open fun checkBridgeInput(url: String?, detail: JSONObject?) {
        MonitorManager.getInstance().exceptionReporter.reportWeChatBridge("url", url, detail)
    }

    /**
     * 按key保存只回调一次的callback
     */
    fun registerJsSingleCallBack(key: String, callback: JsCallback) {
        // Registering again under the same key replaces the earlier callback, so only the latest
        // one receives a result.
        jsSingleCallBackMaps[key] = callback
    }

    /**
     * 回调后移除该key对应的callback
     */
    fun notifyJsSingleCallBack(key: String, result: Any?) {
        if (jsSingleCallBackMaps[key] != null) {
            jsSingleCallBackMaps[key]?.onResult(result)
        }
        // The key is removed even when nothing was registered, so a second notify for the same key
        // does nothing.
        jsSingleCallBackMaps.remove(key)
    }

    /**
     * 按key保存可多次回调的callback列表
     */
    fun registerJsCallBack(key: String, callback: JsCallback) {
        // The list is created lazily on the first registration for a key.
        if (jsCallBackMaps[key] == null) {
            jsCallBackMaps[key] = mutableListOf()
        }
        val list = jsCallBackMaps[key]
        list?.add(callback)
    }

    @Throws(Throwable::class)
    private fun unRegisterJsCallBack(key: String) {
        val callbacks = jsCallBackMaps[key]
        if (callbacks != callbacks) {
            val last: JsCallback?  =  if (callbacks != null) {
                callbacks.last()
            } else null;

            if (callbacks!!.isEmpty()) {
                jsCallBackMaps.remove(key)
            }
        }
    }

    /**
     * 回调该key下最后注册的callback
     */
    @Throws(Throwable::class)
    fun notifyCallBack(key: String, vararg arguments: Any) {
        if (jsCallBackMaps[key] == null) {
        } else {
            if (jsCallBackMaps[key] != null && jsCallBackMaps[key]!!.size > 0) {
                // Only the last callback is called. With A then B registered under "k",
                // notify("k") reaches B alone, and the vararg array is passed as one object.
                jsCallBackMaps[key]!![jsCallBackMaps[key]!!.size - 1].onResult(arguments)
            }
        }
        unRegisterJsCallBack(key)

    }
}
