/*
 * Writes debug log lines when storage reads, storage writes, tracking calls or location calls
 * repeat within two seconds, when a timer map holds more than ten entries, and on every
 * handleMessage call. Each check first returns unless DiminaSdk.config.useCache and the matching
 * tag in config.appRegistry are enabled. Storage checks keep their time and count per key in
 * HashMaps. The tracking and location checks share one time and one count each across all callers.
 */
package com.didi.dimina.container.debug

import com.didi.dimina.container.DiminaSdk
import com.didi.dimina.container.util.DiminaLog

/**
 * 调用频率检测工具
 */
object CallFrequencyLogger {
    /**
     * Last call time per storage key; a key missing here marks its first call.
     */
    private val setStorageLastRunTimeMap = HashMap<String,Long>()
    private val setStorageCallCountMap = HashMap<String,Long>()
    private val getStorageLastRunTimeMap = HashMap<String,Long>()
    private val getStorageCallCountMap = HashMap<String,Long>()
    /**
     * Read with a post-increment, so the first logged count is 0.
     */
    private var handleMessageCallCount = 0L
    /**
     * Zero means no call has been recorded yet.
     */
    private var lastOmegaTime = 0L
    private var omegaCallCount = 0L
    private var lastLocationTime = 0L
    private var locationCallCount = 0L

    /**
     * 检查SetStorage调用频率
     */
    @JvmStatic
    fun checkSetStorageFrequency(key:String,value:Any){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.setStorageTag.enabled) return
        // The first call for a key only records its time and a count of 1, and logs nothing.
        if(!setStorageLastRunTimeMap.containsKey(key)){
            setStorageLastRunTimeMap[key] = System.currentTimeMillis()
            setStorageCallCountMap[key] = 1
        } else {
            val now = System.currentTimeMillis()
            val lastRunTime = setStorageLastRunTimeMap[key]!!
            val duration = now - lastRunTime
            // A gap of 0 ms (same millisecond) or 2000 ms or more resets the count. For example,
            // calls at 0, 500 and 900 ms log counts 2 and 3 with gaps 500 and 400, and a call at
            // 3000 ms resets the count to 1.
            if (duration in 1L until 2000L){
                setStorageCallCountMap[key] = (setStorageCallCountMap[key] ?: 1L) + 1
                val keyValues = key.split(":")
                // Only keys containing ':' are logged, showing the part after the first colon;
                // "app:token" logs "token". The count still changes for other keys.
                if (keyValues.size > 1){
                    val msg = "${DiminaSdk.config.appRegistry.setStorageTag.tagName}调用频繁 key:${keyValues[1]} 调用次数：${setStorageCallCountMap[key]} 上次间隔：${duration}ms value长度:${value.toString().length} "
                    DiminaLog.logDebug(msg)
                }
            } else {
                setStorageCallCountMap[key] = 1
            }
            // The time is refreshed on every repeat call, so each gap is measured from the
            // previous call, not from the first.
            setStorageLastRunTimeMap[key] = System.currentTimeMillis()
        }
    }

    /**
     * 检查GetStorage调用频率
     */
    @JvmStatic
    fun checkGetStorageFrequency(key:String){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.getStorageTag.enabled) return
        if(!getStorageLastRunTimeMap.containsKey(key)){
            getStorageLastRunTimeMap[key] = System.currentTimeMillis()
            getStorageCallCountMap[key] = 1
        } else {
            val now = System.currentTimeMillis()
            val lastRunTime = getStorageLastRunTimeMap[key]!!
            val duration = now - lastRunTime
            // Same two-second window and reset rule as checkSetStorageFrequency.
            if (duration in 1L until 2000L){
                getStorageCallCountMap[key] = (getStorageCallCountMap[key] ?: 1L) + 1
                val keyValues = key.split(":")
                if (keyValues.size > 1){
                    val msg = "${DiminaSdk.config.appRegistry.getStorageTag.tagName}调用频繁 key:${keyValues[1]} 距离上次间隔：${duration}ms 调用次数：${getStorageCallCountMap[key]} "
                    DiminaLog.logDebug(msg)
                }
            } else {
                getStorageCallCountMap[key] = 1
            }
            getStorageLastRunTimeMap[key] = System.currentTimeMillis()
        }
    }

    // 记录map的size 如果图大于 10 则相应警告
    @JvmStatic
    fun checkTimerMapSize(map:Map<String,Any>,isTimer:Boolean){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.timerTag.enabled) return
        // A warning needs at least 11 entries.
        if (map.size > 10){
            // A true isTimer is labelled setTimer, and a false one setInterval.
            val prefix = if (isTimer) "setTimer" else "setInterval"
            val msg = "${DiminaSdk.config.appRegistry.timerTag.tagName}${prefix}操作 当前size：${map.size} "
            DiminaLog.logDebug(msg)
        }
    }

    // 记录handleMessage方法调用次数
    @JvmStatic
    fun countHandleMessage(){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.handleMessageTag.enabled) return
        val msg = "${DiminaSdk.config.appRegistry.handleMessageTag.tagName}调用次数：${handleMessageCallCount++} "
        DiminaLog.logDebug(msg)
    }

    /**
     * 检查Omega 埋点调用频率
     */
    @JvmStatic
    fun checkOmegaFrequency(){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.omegaTag.enabled) return
        val now = System.currentTimeMillis()
        // The count is global, so calls from different sources add up together.
        if (lastOmegaTime == 0L) {
            lastOmegaTime = now
            omegaCallCount = 1
        } else {
            val duration = now - lastOmegaTime
            // As with storage, a gap of 0 ms or at least 2000 ms resets the count to 1 without
            // logging.
            if (duration in 1L until 2000L) {
                lastOmegaTime = System.currentTimeMillis()
                omegaCallCount++
                val msg = "${DiminaSdk.config.appRegistry.omegaTag.tagName}调用频繁 距离上次间隔：${duration}ms 调用次数：${omegaCallCount} "
                DiminaLog.logDebug(msg)
            } else {
                omegaCallCount = 1
                lastOmegaTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 检查定位调用频率
     */
    @JvmStatic
    fun checkLocationFrequency(){
        if (!DiminaSdk.config.useCache) return
        if(!DiminaSdk.config.appRegistry.locationTag.enabled) return
        val now = System.currentTimeMillis()
        if (lastLocationTime == 0L){
            lastLocationTime = now
            locationCallCount = 1
        } else {
            val duration = now - lastLocationTime
            // A repeat call within 1 to 1999 ms increments the shared count and logs it. Any other
            // gap resets the count to 1.
            if (duration in 1L until 2000L){
                lastLocationTime = System.currentTimeMillis()
                locationCallCount++
                val msg = "${DiminaSdk.config.appRegistry.locationTag.tagName}调用频繁 距离上次间隔：${duration}ms 调用次数：${locationCallCount} "
                DiminaLog.logDebug(msg)
            } else {
                locationCallCount = 1
                lastLocationTime = System.currentTimeMillis()
            }
        }
    }
}
