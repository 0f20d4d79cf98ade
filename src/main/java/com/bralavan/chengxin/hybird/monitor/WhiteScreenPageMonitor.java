/*
 * Finds web pages that stay on one route past a timeout and reports them as white-screen timeouts.
 * onPageChange bumps a per-view navigation counter, records the stripped route, sends a page-visit
 * event and schedules checkPageTimeout after timeoutSec seconds. onWakeFromWeb records launched
 * scheme paths and also bumps the counter. When the timer fires, reportIfWhite reports only if the
 * counter is unchanged, the view still shows that route, the route is listed and it was never
 * woken. The switch, timeout and list are read once from remote config when the eager singleton is
 * built.
 */
package com.bralavan.chengxin.hybird.monitor;

import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.utils.ApolloConfigs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 上报白屏
 */
public class WhiteScreenPageMonitor {
    private final static WhiteScreenPageMonitor instance = new WhiteScreenPageMonitor();
    public static WhiteScreenPageMonitor getInstance() {
        return instance;
    }

    private final List<String> whiteList = new ArrayList<>();
    /**
     * Weak keys let a collected WebView drop its record without an explicit removal.
     */
    private final WeakHashMap<WebView, PageRecord> recordMap = new WeakHashMap<>(2);
    private final int timeoutSec;
    private final boolean enabled;
    private WhiteScreenPageMonitor() {
        String t = ApolloConfigs.getString(
                "cxyx_apollo_config_web_white_screen_monitor",
                "timeout", "");
        int ti = CxLogger.getParser().parseInt(t);
        // A parsed timeout of zero or below falls back to 10 seconds.
        timeoutSec = ti <= 0 ? 10 : ti;

        String eventIds = ApolloConfigs.getString(
                "cxyx_apollo_config_web_white_screen_monitor",
                "white_list", "");
        if (eventIds != null) {
            // The list is the comma-split config value, and routes are matched against it by exact
            // path.
            Collections.addAll(whiteList, eventIds.split(","));
        }

        String e = ApolloConfigs.getString(
                "cxyx_apollo_config_web_white_screen_monitor",
                "enable", "");
        // Only the exact string "1" turns monitoring on. While it is off, onPageChange and
        // onWakeFromWeb return at once.
        enabled = "1".equals(e);
    }

    /**
     * navCount works as a generation number. Each navigation or wake raises it, and a delayed
     * check compares it with the value captured when that check was posted.
     */
    private static class PageRecord {
        public int navCount;
        public String currentPath;
        public List<String> wakeUrls;
    }

    public void onPageChange(WebView webView, String url) {
        if (!enabled) {
            return;
        }
        CxLogger.getLogger().logDebug("CxWebWhiteMonitor", "webPageChange " + url);

        PageRecord record = recordMap.get(webView);
        if (record == null) {
            record = new PageRecord();
        }
        record.navCount ++;
        record.currentPath = CxWebMonitorUtil.stripUrl(url);
        recordMap.put(webView, record);

        // 定时上报
        int tempNavCount = record.navCount;
        // Capturing the count and a weak reference lets the delayed check spot later navigations
        // without keeping the view alive.
        WeakReference<WebView> temp = new WeakReference<>(webView);

        MainThreadHandler.getInstance().postDelayed(
                () -> checkPageTimeout(temp, tempNavCount),
                timeoutSec * 1000
        );

        // 发送进入页面事件
        MonitorManager.getInstance().eventReporter.reportPageVisit(record.currentPath);
    }

    private void checkPageTimeout(WeakReference<WebView> webView, int navCount) {
        reportIfWhite(webView.get(), navCount);
    }


    public void onWakeFromWeb(WebView webView, String url) {
        if (!enabled) {
            return;
        }
        CxLogger.getLogger().logDebug("CxWebWhiteMonitor", "wakeFromWeb " + url);

        // A wake on a view with no prior page change, or with a URL that strips to null, is
        // ignored.
        PageRecord record = recordMap.get(webView);
        if (record == null) {
            return;
        }

        String wakePath = CxWebMonitorUtil.stripUrl(url);
        if (wakePath == null) {
            return;
        }

        if (record.wakeUrls == null) {
            record.wakeUrls = new ArrayList<>(1);
        }
        record.wakeUrls.add(wakePath);
        // Raising the count here makes any pending timeout check for the current page see a
        // different value and return, so a wake cancels that check.
        record.navCount ++;
    }

    private void reportIfWhite(WebView webView, int navCount) {
        if (webView == null) {
            return;
        }

        // Only FusionWebView instances that are still attached to an activity are checked.
        if (!(webView instanceof  FusionWebView)) {
            return;
        }

        if (((FusionWebView) webView).getActivity() == null) {
            return;
        }

        PageRecord record = recordMap.get(webView);
        if (record == null) {
            return;
        }

        // 非同一次页面导航，不处理
        if (record.navCount != navCount) {
            // For example, page A posts its check with count 1 and page B then raises the count to
            // 2. A's check returns here, and only B's check, posted with 2, can report.
            return;
        }
        // 当前路径与记录的路径不一致，不处理
        String curUrl = webView.getUrl();
        String path = CxWebMonitorUtil.stripUrl(curUrl);
        if (path == null) {
            return;
        }
        // If the view moved to another route without calling onPageChange, the check is dropped.
        if (!TextUtils.equals(path, record.currentPath)) {
            return;
        }

        // 非白名单，不处理
        if (!whiteList.contains(path)) {
            CxLogger.getLogger().logDebug("CxWebWhiteMonitor", "web white report but not in white list");
            return;
        }

        // 成功唤端，不处理
        if (record.wakeUrls != null && record.wakeUrls.contains(path)) {
            // wakeUrls is never cleared, so a route woken earlier in this view's life is never
            // reported again, even on a later visit.
            CxLogger.getLogger().logInfo("CxWebWhiteMonitor", "web white report but scheme already suc");
            return;
        }

        // report adds no extra parameters, so the event carries the full current URL plus the
        // common fields.
        CxLogger.getLogger().logWarn("CxWebWhiteMonitor", "report web white page");
        // 上报超时
        CxWebMonitorUtil.report("tech_cxyx_web_white_screen_monitor_out_time", curUrl);
    }
}
