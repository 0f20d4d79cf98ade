package com.bralavan.chengxin.utils;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.Map;

/**
 * The shop's tracking events, sent through the toolkit's event reporter.
 */
public class EventTracker {

    public static void track(String eventId, Map<String, Object> params) {
        CxLogger.getOmegaTool().event(eventId).putAll(params).report();
    }

    /**
     * 原生首页展示
     */
    public static void trackHomeShow() {
        track("cx_home_show", new java.util.HashMap<>());
    }
}
