/*
 * Reports payment-flow steps as one Omega event whose pay_ac value is start, success or cancel,
 * sent along with the order number and pay channel. Each public method is a @JvmStatic wrapper, so
 * Java callers can use it without going through the object instance.
 */
package com.bralavan.chengxin.utils

import com.bralavan.chengxin.foundation.toolkit.CxLogger

/**
 * 支付链路监控埋点工具类
 */
object PayTracker {

    // 支付事件 ID
    private const val EVENT_ID_PAY = "tech_cxyx_order_pay"

    /**
     * 发送支付事件
     * @param payAc 动作：start / success / cancel
     * @param outTradeId 订单号
     * @param payChannel 支付渠道
     */
    private fun sendPayEvent(payChannel: Int, payAc: String, outTradeId: String?) {
        // Each call builds and reports a new event at once; outTradeId is forwarded unchanged even
        // when it is null.
        CxLogger.getOmegaTool().event(EVENT_ID_PAY)
            .put("pay_ac", payAc)
            .put("out_trade_id", outTradeId)
            .put("pay_channel", payChannel)
            .report()
    }

    // ===================== 提供给外部调用的快捷方法 =====================

    @JvmStatic
    fun trackStart(payChannel: Int, outTradeId: String?) {
        sendPayEvent(payChannel, "start", outTradeId)
    }

    @JvmStatic
    fun trackSuccess(payChannel: Int, outTradeId: String?) {
        sendPayEvent(payChannel, "success", outTradeId)
    }

    @JvmStatic
    fun trackCancel(payChannel: Int, outTradeId: String?) {
        sendPayEvent(payChannel, "cancel", outTradeId)
    }
}
