/*
 * Sends analytics events to RavenSdk. Events go either straight through sendEvent or through an
 * EventBuilder, which gathers params and hands them to its tracker on send.
 */
package com.bralavan.chengxin.foundation.toolkit.support;

import com.didi.raven.RavenSdk;
import com.bralavan.chengxin.foundation.toolkit.ConfigHolder;
import com.bralavan.chengxin.foundation.toolkit.ModuleConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件跟踪器
 */
public class EventTracker extends ConfigHolder<ModuleConfig> {


    /**
     * 上报事件
     * @param category 事件分类/模块分类
     * @param eventId 事件ID
     * @param params 上报的事件的参数
     */
    public void sendEvent(String category, String eventId, Map<String, Object> params) {
        RavenSdk.getInstance().trackEvent(category, eventId, params);
    }

    public EventBuilder createEvent(String category, String eventId) {
        return new EventBuilder(category, eventId, this);
    }

    public static class EventBuilder {
        String action;
        String category;
        /**
         * Collects the params for one event. A repeated key overwrites the earlier value.
         */
        Map<String, Object> params = new HashMap<>();

        EventTracker tracker;

        public EventBuilder(String category, String action, EventTracker tracker) {
            this.action = action;
            this.category = category;
            this.tracker = tracker;

        }

        public EventBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder addParams(Map<String, Object> params) {
            // A null or empty map leaves the collected params unchanged.
            if (params != null && !params.isEmpty()) {
                this.params.putAll(params);
            }
            return this;
        }

        public void send() {
            // Nothing is sent when no params were added or there is no tracker, so an event
            // without params is dropped.
            if (tracker != null && !params.isEmpty()) {
                tracker.sendEvent(category, action, params);
            }
        }

    }

}
