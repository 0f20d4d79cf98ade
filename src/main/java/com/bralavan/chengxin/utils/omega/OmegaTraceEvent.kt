/*
 * Mutable record of one event's id, trigger times, gap and atomic count, kept by reset and update.
 */
package com.bralavan.chengxin.utils.omega

import java.util.concurrent.atomic.AtomicInteger

data class OmegaTraceEvent(
    var eventId: String? = null,
    var firstTriggerTime: Long = 0,
    var lastTriggerTime: Long = 0,
    var diffMillis: Long = 0,
    var totalCount: AtomicInteger = AtomicInteger(1)
)
