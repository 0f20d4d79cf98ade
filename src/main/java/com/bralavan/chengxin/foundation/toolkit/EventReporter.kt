/*
 * Lets subclasses send keyed events: event() returns a builder that gathers parameters, and
 * report() passes its key and map to reportImpl. In strict mode each builder starts a TimeTracer
 * watchdog whose callback throws IllegalStateException if it fires before report() cancels it.
 */
package com.bralavan.chengxin.foundation.toolkit

abstract class EventReporter : ConfigHolder<ModuleConfig>() {
    init {
        config = ModuleConfig()
    }

    open val namespace: String
        get() = "omega"
    
    class EventBuilder(val eventKey: String, private val owner: EventReporter) {
        /**
         * Created on the first put, so reportImpl gets null when nothing was added.
         */
        private var params: HashMap<String, Any?>? = null
        private var watchdog: TimeTracer.TimeTrace? = null
        
        init {
            if (owner.config.strict) {
                watchdog = TimeTracer.getInstance().start("report_watchdog_4_${eventKey}", 5000L, object : TimeTracer.TimeoutCallback {
                    override fun onTimeout() {
                        throw IllegalStateException("${eventKey}未调用report()，请检查")
                    }
                })
            }
        }
        
        private fun ensureParams() {
            if (params == null) {
                params = HashMap(8)
            }
        }

        fun put(key: String, value: String?): EventBuilder {
            ensureParams()
            params!![key] = value
            return this
        }

        fun put(key: String, value: Number): EventBuilder {
            ensureParams()
            // Numbers are stored as their string form, so 3 becomes "3".
            params!![key] = value.toString()
            return this
        }

        fun putAll(hashMap: Map<String, Any?>?) : EventBuilder {
            if (hashMap == null) {
                return this
            }
            ensureParams()
            // Each value goes through toString(), so a null value is stored as the string "null",
            // unlike put(key, null).
            hashMap.keys.forEach { key ->
                put(key, hashMap[key].toString())
            }
            return this
        }
        
        fun report() {
            watchdog?.cancel()
            owner.reportImpl(eventKey, params)
        }
    }
    
    fun event(eventKey: String): EventBuilder {
        return EventBuilder(eventKey, this)
    }
    
    protected abstract fun reportImpl(eventKey: String, params: Map<String, Any?>?)
}
