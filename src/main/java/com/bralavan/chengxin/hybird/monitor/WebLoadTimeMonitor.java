/*
 * Measures how long a WebView takes from startRecord to two milestones, full progress and a later
 * resume, and reports each milestone once per record through CxWebMonitorUtil. Records sit in a
 * WeakHashMap keyed by the view, so a collected view drops its record. Calling startRecord again
 * replaces the record and resets both one-shot flags. A view with no record is ignored by both
 * reports.
 */
package com.bralavan.chengxin.hybird.monitor;

import android.webkit.WebView;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 统计web页面加载耗时
 *
 */
public class WebLoadTimeMonitor {
    private final static WebLoadTimeMonitor instance = new WebLoadTimeMonitor();
    public static WebLoadTimeMonitor getInstance() {
        return instance;
    }

    private final WeakHashMap<WebView, LoadRecord> recordMap = new WeakHashMap<>(2);
    private WebLoadTimeMonitor() {}

    /**
     * Per-view timing state: the start time in milliseconds and whether each milestone has already
     * fired.
     */
    private static class LoadRecord {
        long startTime;
        boolean progressDone;
        boolean resumeDone;
    }

    // 开始计时
    public void startRecord(WebView webView) {
        LoadRecord record = new LoadRecord();
        record.startTime = System.currentTimeMillis();
        recordMap.put(webView, record);
    }

    public void removeRecord(WebView webView) {
        recordMap.remove(webView);
    }

    public void reportLoadFinish(WebView webView) {
        LoadRecord record = recordMap.get(webView);
        if (record == null) {
            return;
        }
        if (record.progressDone) {
            return;
        }
        // The flag is set before the about:blank check, so a blank page uses up the one-shot
        // report without sending anything.
        record.progressDone = true;
        if ("about:blank".equals(webView.getUrl())) {
            return;
        }

        // Elapsed wall-clock milliseconds since startRecord. For example, a start at 1000 and a
        // finish at 3500 reports load_time 2500.
        long spend = System.currentTimeMillis() - record.startTime;
        CxLogger.getLogger().logDebug("CxWebTimeMonitor", "web progress 100 spend time " + spend);
        // 进度条完成时报告一次
        Map<String, Object> param = new HashMap<>();
        param.put("load_time", spend);
        CxWebMonitorUtil.reportUrlEvent("tech_cxyx_web_cache_load_time", webView.getUrl(), param);

    }

    public void reportResumeLoad(WebView webView) {
        LoadRecord record = recordMap.get(webView);
        if (record == null) {
            return;
        }
        if (record.resumeDone) {
            return;
        }
        // Same one-shot rule as reportLoadFinish, but with its own flag and its own event name, so
        // both milestones can be reported for one record.
        record.resumeDone = true;
        if ("about:blank".equals(webView.getUrl())) {
            return;
        }

        long spend = System.currentTimeMillis() - record.startTime;
        CxLogger.getLogger().logDebug("CxWebTimeMonitor", "web life resume spend time " + spend);
        Map<String, Object> param = new HashMap<>();
        param.put("load_time", spend);
        CxWebMonitorUtil.reportUrlEvent("tech_cxyx_web_white_screen_monitor_load_time", webView.getUrl(), param);

    }
}
