/*
 * Builds a tracking event tagged with the app id taken from MonitorManager's context, so
 * MonitorManager.init must run before any event is created.
 */
package com.bralavan.chengxin.monitor;

import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.support.EventTracker;

/**
 * 创建监控埋点事件
 */
public class CxMonitor {

    public static EventTracker.EventBuilder createTracker(String eventId) {
        MonitorContext monitorContext = MonitorManager.getInstance().context;
        // The throw happens only when ContextHolder reports a debuggable build.
        if (monitorContext == null && ContextHolder.getInstance().getDebuggable()) {
            throw new IllegalMonitorStateException(
                    "monitorContext is null please make sure CxMonitor.init(xx,xxx) called");
        }
        return CxLogger.getRavenTool().createEvent(monitorContext.getAid(), eventId);
    }
}
