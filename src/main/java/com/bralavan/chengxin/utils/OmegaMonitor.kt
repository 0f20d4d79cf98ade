/*
 * Watches how often Omega events with the same id fire and raises alarm events when they repeat
 * too quickly or too often within one minute. The first call for an id only caches a fresh
 * OmegaTraceEvent; later calls go through processEvent, which picks a check by id suffix: "ck" ids
 * alarm on a short gap, "sw" ids alarm on a per-minute count, and other ids get both checks only
 * when collection is enabled. Every threshold is read from the current config, which the toggle
 * listener replaces whenever toggles change; while config is null, onEvent does nothing.
 */
package com.bralavan.chengxin.utils

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.utils.omega.OmegaEventApolloConfig
import com.bralavan.chengxin.utils.omega.OmegaTraceEvent
import com.bralavan.chengxin.utils.omega.alarm
import com.bralavan.chengxin.utils.omega.nowMillis
import com.bralavan.chengxin.utils.omega.reset
import com.bralavan.chengxin.utils.omega.update

object OmegaMonitor {
    /**
     * Read once when the object initializes and afterwards replaced only by ToggleStateListener.
     */
    private var config: OmegaEventApolloConfig? = ApolloConfigs.getOmegaTraceConfig()

    /**
     * 事件缓存
     */
    private val eventCache = HashMap<String, OmegaTraceEvent>()

    private object ToggleStateListener : OnToggleStateChangeListener {
        override fun onStateChanged() {
            CxLogger.getLogger().logInfo("OmegaMonitor", "addToggleStateChangeListener")
            config = ApolloConfigs.getOmegaTraceConfig()
        }
    }

    init {
        // 注册监听
        Apollo.addToggleStateChangeListener(ToggleStateListener)
    }
    /**
     * omega上报事件入口
     */
    fun onEvent(eventId: String?) {
        if(eventId == null || config == null){
            return
        }
        // White-listed ids are also removed from the cache, so if one later leaves the white list
        // it starts over with a fresh event instead of old timings.
        if(getWhiteList().contains(eventId)){
            eventCache.remove(eventId)
            CxLogger.getLogger().logInfo("OmegaMonitor", "eventId$eventId in the whiteList")
            return
        }

        val traceEvent = eventCache[eventId]
        if (traceEvent != null) {
            // processEvent
            traceEvent.let { processEvent(it) }
        } else {
            // put
            cacheEvent(eventId)
        }
    }

    /**
     * 处理事件
     */
    private fun processEvent(traceEvent: OmegaTraceEvent) {
        val eventId = traceEvent.eventId
        if(eventId==null){
            return
        }
        if(isCheckEvent(eventId)){
            checkDiff(traceEvent)
        }else if(isSwitchEvent(eventId)){
            reportException(traceEvent, "tech_cxyx_omega_trace_exception")
        }else if(isCollectEnabled()){
            collectCount(traceEvent)
        }
    }

    private fun isSwitchEvent(eventId:String) : Boolean{
        return eventId.startsWith("chengxinyouxuan_") && eventId.endsWith("sw")
    }

    private fun isCheckEvent(eventId: String) : Boolean {
        return eventId.startsWith("chengxinyouxuan_") && eventId.endsWith("ck")
    }


    /**
     * Outcomes of checkCount: 6 sends the alarm with argument 2 and then resets, 2 only resets
     * because the window expired, and 1 keeps counting through update.
     */
    private fun reportException(traceEvent:OmegaTraceEvent,event: String){
        // 6: 触发告警, 2: 重置, 其他: 继续累计
        when(checkCount(traceEvent)){
            6 ->{
                traceEvent.alarm(event,2)
                traceEvent.reset()
            }
            2 -> {
                traceEvent.reset()
            }
            else -> {
                traceEvent.update()
            }
        }
    }


    private fun checkCount(traceEvent: OmegaTraceEvent): Int {
        // 时间周期判断
        if(nowMillis() - traceEvent.firstTriggerTime > 60 * 1000){
            CxLogger.getLogger().logInfo("OmegaMonitor", "reset ||event$traceEvent")
            return 2
        }

        val countLimit = getCountLimit()
        // -1 means there is no config or no perPinuteMaxCount value; the event keeps counting but
        // never alarms.
        if(countLimit == -1){
            CxLogger.getLogger().logInfo("OmegaMonitor", "INVALID_COUNT update ||event$traceEvent")
            return 1
        }
        // 判断触发阈值
        return if (traceEvent.totalCount.get() >= countLimit) {
            // Example: with a limit of 5, a totalCount of 5 or more returns 6.
            6
        } else {
            1
        }
    }

    private fun checkDiff(traceEvent: OmegaTraceEvent) {
        if(isDiffAlarm(traceEvent)){
            CxLogger.getLogger().logInfo("OmegaMonitor", "diff alarm || event$traceEvent")
            traceEvent.alarm("tech_cxyx_omega_trace_exception",1)
            traceEvent.reset()
        }else{
            CxLogger.getLogger().logInfo("OmegaMonitor", "ck||diff:${traceEvent.diffMillis}")
            traceEvent.update()
        }
    }

    private fun isCollectEnabled() : Boolean {
        return config?.openCollectPolicy ?: false
    }
    private fun getWhiteList() : List<String> {
        return config?.whiteList?: arrayListOf()
    }

    /**
     * Other events alarm at once on a short gap; otherwise they go through the same per-minute
     * counting as switch events, but under the other-exception event name.
     */
    private fun collectCount(traceEvent: OmegaTraceEvent){
        // 是否diff直报
        if(isDiffAlarm(traceEvent)){
            CxLogger.getLogger().logInfo("OmegaMonitor", "diff collect alarm || event$traceEvent")
            traceEvent.alarm("tech_cxyx_omega_other_exception",1)
            traceEvent.reset()
        }else{
            CxLogger.getLogger().logInfo("OmegaMonitor", "start collect count")
            reportException(traceEvent,"tech_cxyx_omega_other_exception")
        }
    }

    private fun isDiffAlarm(traceEvent: OmegaTraceEvent): Boolean {
        val diffLimit = getDiffLimit()
        if( diffLimit == -1L){
            CxLogger.getLogger().logInfo("OmegaMonitor", "INVALID_DIFF || event$traceEvent")
            return false
        }
        val now = nowMillis()
        // diffMillis is stored on the event before the comparison, so the log in checkDiff prints
        // the gap just measured. Example: last trigger at 1,000 ms, now 1,300 ms and a limit of
        // 500 gives 300 ≤ 500, which is an alarm.
        traceEvent.diffMillis = now - traceEvent.lastTriggerTime
        return traceEvent.diffMillis <= diffLimit
    }

    private fun getDiffLimit() : Long {
        return config?.diffMillis ?: -1
    }

    private fun getCountLimit(): Int {
        return config?.perMinuteMaxCount ?: -1
    }

    private fun cacheEvent(eventId: String){
        // The event is reset before it is cached, so its timers start at this first call; the
        // first call itself is never checked.
        eventCache[eventId] = OmegaTraceEvent(eventId).reset()
    }





}
