/*
 * Holds the monitor context and three reporters, reached through ReflectUtils.getInstance. init
 * stores the context and then configures the Raven SDK. That order matters because initRaven reads
 * aid, uid and platform from the stored field. CxMonitor.createTracker reads the same field for
 * the app id.
 */
package com.bralavan.chengxin.monitor;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.raven.RavenSdk;
import com.didi.sdk.util.ReflectUtils;
import com.bralavan.chengxin.monitor.b.ApiReporter;
import com.bralavan.chengxin.monitor.d.BridgeReporter;
import com.bralavan.chengxin.monitor.c.PageReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控管理器，对外提供监控相关的功能
 */
public final class MonitorManager {

    public MonitorContext context;

    public ApiReporter httpReporter;

    public BridgeReporter exceptionReporter;

    public PageReporter eventReporter;

    /**
     * The constructor is private, so instances are created only through ReflectUtils.getInstance.
     */
    private MonitorManager() {
        httpReporter = new ApiReporter();
        exceptionReporter = new BridgeReporter();
        eventReporter = new PageReporter();
    }

    public static MonitorManager getInstance() {
        return ReflectUtils.getInstance(MonitorManager.class);
    }

    public void init(@NonNull Application app, @NonNull MonitorContext monitorContext) {
        this.context = monitorContext;
        initRaven(app);
    }

    private void initRaven(Application app) {
        RavenSdk.init(app);
        Map<String, String> extra_info = new HashMap<>();
        // The three values are read once, here. Raven is configured with whatever uid the context
        // returns at init time.
        extra_info.put("aid", context.getAid());
        extra_info.put("uid", context.getUid());
        extra_info.put("p", context.getPlatform());
        RavenSdk.getInstance().setConfig(context.getAid(), extra_info);
    }
}
