/*
 * Helpers that track repeated occurrences of an OmegaTraceEvent and report them. reset starts a
 * new count at the current monotonic time, update extends it, and alarm sends the event's id, gap
 * and alarm type to Omega, in release builds only.
 */
package com.bralavan.chengxin.utils.omega

import com.didichuxing.omega.sdk.init.OmegaSDK
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.foundation.toolkit.ContextHolder
import com.bralavan.chengxin.utils.CommonParams
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

fun OmegaTraceEvent.reset(): OmegaTraceEvent {
    firstTriggerTime = nowMillis()
    lastTriggerTime = firstTriggerTime
    diffMillis = 0L
    // A new counter starting at 1 rather than set(1), so any other holder of the old counter keeps
    // its value.
    totalCount = AtomicInteger(1)
    CxLogger.getLogger().logInfo(
        "OmegaMonitor",
        "reset $this"
    )
    return this
}

fun OmegaTraceEvent?.update(): OmegaTraceEvent? {
    (this ?: return this).apply {
        lastTriggerTime = nowMillis()
        diffMillis = 0L
        totalCount.incrementAndGet()
        CxLogger.getLogger().logInfo(
            "OmegaMonitor",
            "update $this"
        )
    }

    return this
}

fun OmegaTraceEvent.alarm(traceId: String, alarmType: Int) {
    if (ContextHolder.getInstance().debuggable) {
        CxLogger.getLogger().logInfo(
            "OmegaMonitor",
            "debug||alarm 埋点异常 $this"
        )
    } else {
        CxLogger.getLogger().logInfo(
            "OmegaMonitor",
            "release||alarm $this"
        )
        // Nothing is sent when the event has no id.
        this.eventId?.let {
            val map = mutableMapOf<String, Any>()
            map["event_id"] = it
            map["diff_millis"] = diffMillis
            map["alarm_type"] = alarmType
            CommonParams.putCommonParams(map)
            OmegaSDK.trackEvent(traceId, map)
        }
    }
}

// Monotonic time in milliseconds, not wall-clock time.
fun nowMillis() = TimeUnit.NANOSECONDS.toMillis(System.nanoTime())
