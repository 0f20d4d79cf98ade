/*
 * Reports tracking events for a few bridge calls in Dimina containers. install sets a listener on
 * the config. Incoming bridge events are tagged "saga2cx", and asynchronous callbacks are tagged
 * "cx2saga". trackBridgeCall keeps only four bridge names and reports the name, direction and
 * params serialized as JSON.
 */
package com.bralavan.chengxin.tinyapp

import com.didi.dimina.container.DMConfig
import com.google.gson.Gson
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import org.json.JSONObject

/**
 * 记录部分 saga bridge 调用的埋点
 */
object SagaBridge {

    @JvmStatic
    fun install(config: DMConfig) {
        config.callbackConfig.setBridgeCallbackListener(object : DMConfig.OnBridgeCallbackListener {
            override fun onBridgeEvent(from: DMConfig.OnBridgeCallbackListener.FROM?,
                           module: String?,
                           bridgeName: String?,
                           params: JSONObject?,
                           result: Any?) {
                trackBridgeCall(bridgeName, "saga2cx", params)
            }

            override fun onBridgeCallback(
                    from: DMConfig.OnBridgeCallbackListener.FROM?,
                    type: DMConfig.OnBridgeCallbackListener.TYPE?,
                    module: String?,
                    bridgeName: String?,
                    data: Any?,
                    extra: Any?) {
                // Only ASYNC callbacks are reported; any other type is ignored.
                if (type == DMConfig.OnBridgeCallbackListener.TYPE.ASYNC) {
                    trackBridgeCall(bridgeName, "cx2saga", data)
                }
            }
        })
    }

    fun trackBridgeCall(bn: String?, callType: String, params: Any?) {
        if (bn == null ) {
            return
        }

        // Only these four bridge names go on to be reported; all others return without an event.
        when (bn) {
            "login", "logout",  "requestPayment", "getUserInfo" -> {

            }
            else -> {
               return
            }
        }

       HashMap<String, Any?>().run {
           this["bn"] = bn
           this["call_type"] = callType
           // Gson serializes the params; a null value becomes the text "null".
           this["params"] =Gson().toJson(params)
           CxLogger.getOmegaTool().event("tech_cxyx_trace_saga_bridge").putAll(this).report()
       }
    }
}
