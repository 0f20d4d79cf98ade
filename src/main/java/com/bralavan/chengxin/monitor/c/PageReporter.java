/*
 * Reports page visits, empty-page exposures and page-less app events along one two-channel path.
 * The two page methods first ask MonitorFilter whether the page qualifies and return silently if
 * it does not. All three then go to reportPage. It sends the event name with a page_name param on
 * each channel whose MonitorConfig flag is on.
 */
package com.bralavan.chengxin.monitor.c;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.monitor.CxMonitor;
import com.bralavan.chengxin.monitor.config.MonitorConfig;
import com.bralavan.chengxin.monitor.config.MonitorFilter;
import com.bralavan.chengxin.utils.CommonParams;

import java.util.HashMap;

public class PageReporter {
    /**
     * 页面访问
     */
    public void reportPageVisit(String pageName) {
        if (!MonitorFilter.shouldTrackVisitorPage(pageName)) {
            return;
        }
        reportPage(pageName, "tech_cxyx_monitor_page_visitor");
    }

    /**
     * 空白页面
     */
    public void reportEmptyPageExpose(String pageName) {
        if (!MonitorFilter.shouldExposeEmptyPage(pageName)) {
            return;
        }
        reportPage(pageName, "tech_cxyx_monitor_empty_page_expose");
    }

    /**
     * An app event that belongs to no page, sent with the common params like the page events.
     */
    public void report(String eventName) {
        // An empty page_name marks the event as belonging to no page, and no MonitorFilter check
        // is applied here.
        reportPage("", eventName);
    }

    private void reportPage(String pageName, String eventName) {
        // Flags are read on every call, so a config change takes effect on the next report.
        if (MonitorConfig.getInstance().isOmgEnabled()) {
            HashMap<String, Object> paramCommons = new HashMap<>();
            CommonParams.putCommonParams(paramCommons);
            CxLogger.getOmegaTool().event(eventName)
                    .put("page_name", pageName)
                    .putAll(paramCommons)
                    .report();
        }
        if (MonitorConfig.getInstance().isRavenEnabled()) {
            HashMap<String, Object> paramMap = new HashMap<>();
            CommonParams.putLocationParams(paramMap);
            CxMonitor.createTracker(eventName)
                    .addParam("page_name", pageName)
                    .addParams(paramMap)
                    .send();
        }
    }
}
