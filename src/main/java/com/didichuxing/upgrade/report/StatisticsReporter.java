/*
 * Sends upgrade events through CxLogger's omega tool. Each report builds a new event, adds the
 * given params and reports it.
 */
package com.didichuxing.upgrade.report;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.Map;

/**
 * 升级埋点, reported through the app's event tool.
 */
public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void report(String event) {
        // Reports the event without params, passing null on.
        report(event, null);
    }

    public void report(String event, Map<String, Object> params) {
        CxLogger.getOmegaTool().event(event).putAll(params).report();
    }
}
