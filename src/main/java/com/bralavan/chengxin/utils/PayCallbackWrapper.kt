/*
 * Wraps a payment result callback. The start is tracked when the wrapper is constructed, so it
 * should be built just as the payment begins. Each result is tracked before the caller's callback
 * runs.
 */
package com.bralavan.chengxin.utils

import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager

/**
 * Hands a payment's result on to the caller's callback, and tracks the start, success and
 * cancel of the payment under its channel and order.
 */
class PayCallbackWrapper(
    private val payChannel: Int,
    private val outTradeId: String?,
    private val callback: IUniversalPayPsngerManager.PayResultCallback
) : IUniversalPayPsngerManager.PayResultCallback {

    init {
        PayTracker.trackStart(payChannel, outTradeId)
    }

    override fun onSuccess() {
        PayTracker.trackSuccess(payChannel, outTradeId)
        callback.onSuccess()
    }

    override fun onFailure() {
        // A failure is recorded with PayTracker's cancel event.
        PayTracker.trackCancel(payChannel, outTradeId)
        callback.onFailure()
    }
}
