/*
 * Records monotonic timestamps across a mina's launch and page lifecycle and turns them into
 * events for SagaEventReporter, DebugKitUtils and EventBus2. Callers set marks through the mark
 * methods; each timestamp starts at -1, meaning not marked, and a duration is reported only when
 * its marks are set, otherwise as 0. onPageVisible is the hinge: the first call after
 * markPageCreate sends the launch report and clears launch marks, later calls report the previous
 * page's visible time and announce the page show. scheduleNavigate, markNavigating and
 * cancelNavigate form a 10-second check that reports a failed page open when neither
 * markNavigating nor cancelNavigate ran in time.
 */
package com.didi.dimina.container.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.page.PageTree;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.util.DebugKitUtils;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.SagaEventReporter;
import com.didi.dimina.container.util.UrlUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageTimer {

    private final DMMina mina;

    /**
     * Set by markNavigating; cleared by cancelNavigate or consumed by the delayed check in
     * reportNavigate.
     */
    private boolean navigatePending;

    /**
     * False from markPageCreate until the next onPageVisible, which uses it to choose between the
     * launch report and the page-show path.
     */
    private boolean launched;

    private long createStart = -1;

    private long createEnd = -1;

    private long showStart = -1;

    private long pageShowTime = -1;

    private long createdTime = -1;

    /**
     * Wall-clock epoch milliseconds from markAppLaunch, unlike the other timestamps here, which
     * come from the monotonic clock.
     */
    public long startWallTime;

    private long navigateStartTime = -1;

    private long destroyStartTime = -1;

    private long renderStartTime = -1;

    private long renderEndTime = -1;

    private long loadStartTime = -1;

    private long loadEndTime = -1;

    private long interactiveStartTime = -1;

    private long interactiveEndTime = -1;

    private long resumeStartTime = -1;

    private long resumeEndTime = -1;

    private long enterTime = -1;

    /**
     * Available memory in MB at markPageCreate; the launch report subtracts the value measured at
     * launch end.
     */
    private long memoryAtCreate = -1;

    private long backStartTime = -1;

    /**
     * Counts markPageShow calls over the life of this timer; it is never reset here and is sent
     * with both open-page success and failure reports.
     */
    private long switchCount;

    /**
     * 0 unless markWarmLaunch set it to 1; reset to 0 after each launch report.
     */
    private int launchType;

    /**
     * Bound to the main looper, so the delayed navigate check runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 1 after enableSession, -1 otherwise; not read within this class.
     */
    public long sessionFlag = -1;

    public PageTimer(DMMina mina) {
        this.mina = mina;
    }

    /**
     * nanoTime is monotonic, so differences between marks are unaffected by changes to the device
     * clock, but the values are not epoch times.
     */
    private long currentMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    public void markCreateStart() {
        this.createStart = currentMillis();
    }

    public void markCreateEnd() {
        this.createEnd = currentMillis();
    }

    public void markShowStart() {
        this.showStart = currentMillis();
    }

    /**
     * Besides stamping the show time, each call adds one to switchCount.
     */
    public void markPageShow() {
        this.pageShowTime = currentMillis();
        switchCount++;
    }

    public void markRenderStart() {
        this.renderStartTime = currentMillis();
    }

    public void markRenderEnd() {
        this.renderEndTime = currentMillis();
    }

    public void markLoadStart() {
        this.loadStartTime = currentMillis();
    }

    public void markLoadEnd() {
        this.loadEndTime = currentMillis();
    }

    public void markInteractiveStart() {
        this.interactiveStartTime = currentMillis();
    }

    public void markWarmLaunch() {
        launchType = 1;
    }

    public void enableSession() {
        sessionFlag = 1;
    }

    public void disableSession() {
        sessionFlag = -1;
    }

    public void markInteractiveEnd() {
        this.interactiveEndTime = currentMillis();
    }

    public void markResumeStart() {
        this.resumeStartTime = currentMillis();
    }

    public void markResumeEnd() {
        this.resumeEndTime = currentMillis();
    }

    public void markBackStart() {
        this.backStartTime = currentMillis();
    }

    /**
     * Clearing launched here makes the next onPageVisible send the launch report rather than a
     * page-hide report.
     */
    public void markPageCreate() {
        this.createdTime = currentMillis();
        this.launched = false;
        this.memoryAtCreate = availableMemoryMb();
        SagaEventReporter.reportLaunchAppStart(mina.id);
    }

    public void markAppLaunch() {
        this.navigateStartTime = currentMillis();
        this.startWallTime = System.currentTimeMillis();
    }

    public void markDestroyStart() {
        this.destroyStartTime = currentMillis();
    }

    /**
     * Builds one JSON entry per page holder across all navigators, type 1 for PageTree holders and
     * 0 otherwise, then reports the count and the array text; any exception is printed and
     * swallowed.
     */
    public void reportWebViews() {
        try {
            JSONArray webViews = new JSONArray();
            for (Navigator navigator : mina.getNavigators()) {
                for (PageHolder holder : navigator.getPageHolders()) {
                    JSONObject webView = new JSONObject();
                    JsonUtil2.putObject(webView, "wvpath", holder.getPage().getUrl());
                    JsonUtil2.putInt(webView, "wvtype", holder instanceof PageTree ? 1 : 0);
                    JsonUtil2.putItem(webViews, webView);
                }
            }
            SagaEventReporter.reportWebViewOpenStatus(mina.id, webViews.length(), webViews.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call after markPageCreate reports the launch; every later call closes out the
     * previous show via reportPageHide before dispatching the new page show.
     */
    public void onPageVisible(DMPage page) {
        if (!launched) {
            launched = true;
            reportAppLaunch(page);
        } else {
            reportPageHide(page);
            EventBus2.getInstance().dispatchPageShow(mina, page);
        }
    }

    private void reportPageHide(DMPage page) {
        long hideTime = currentMillis();
        // Nothing is reported unless markPageShow ran since the last report.
        if (this.pageShowTime == -1) return;
        try {
            long visibleDuration = hideTime - this.pageShowTime;
            // Whole seconds since page creation, truncated: created at 1000 ms and hidden at 6500
            // ms gives 5.
            long duration =  (this.createdTime != -1)
                             ? TimeUnit.MILLISECONDS.toSeconds(hideTime - this.createdTime)
                             : 0;
            String loadPath = "";
            String url = "";
            if (page != null) {
                url = page.getUrl();
                loadPath = UrlUtils.getPagePath(url);
            }
            // Merges the navigate config's query with the query parsed from the URL into one
            // object for the report.
            JSONObject query = JsonUtil2.mergeJsonObjects(JsonUtil2.parseJsonObject(page.getNavigateConfig().query), UrlUtils.parseQuery(url));
            SagaEventReporter.reportPageLoadTime(mina.id, loadPath, visibleDuration);
            SagaEventReporter.reportOpenPageSuccess(mina.id, loadPath, query.toString(), visibleDuration, duration, switchCount);
            DebugKitUtils.recordChangePage(String.valueOf(visibleDuration));
            DebugKitUtils.recordLoadHtml(String.valueOf(visibleDuration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the show mark makes a repeat call without a new markPageShow report nothing.
        this.pageShowTime = -1;
    }

    private void reportAppLaunch(DMPage page) {
        long launchEndTime = currentMillis();
        String loadPath = "";
        try {
            if (page != null) {
                loadPath = UrlUtils.getPagePath(page.getUrl());
            }
            JSONObject query = UrlUtils.parseQuery(loadPath);
            JSONObject mergeQuery = JsonUtil2.mergeJsonObjects(query,
                                                               mina.config.engineConfig.launchParams);
            JSONObject params = new JSONObject();
            JsonUtil2.putObject(params, "openType", "appLaunch");
            JsonUtil2.putObject(params, "url", loadPath);
            JsonUtil2.putObject(params, "query", mergeQuery.toString());
            // Each duration ends at launchEndTime or pairs two marks; for example showStart 2000
            // and launch end 2750 give appLaunchDuration 750, and a missing mark yields 0.
            long pageShowDuration = (this.createdTime != -1) ? (launchEndTime - this.createdTime) : 0;
            long engineLoadDuration =
                    (this.createEnd != -1 && this.createStart != -1) ? this.createEnd - this.createStart : 0;
            long destroyDuration = 0;

            if (this.destroyStartTime != -1 && this.navigateStartTime != -1) {
                // Time from markAppLaunch to markDestroyStart, both required.
                destroyDuration = this.destroyStartTime - this.navigateStartTime;
            }
            long appLaunchDuration = (this.showStart != -1) ? (launchEndTime - this.showStart) : 0;
            SagaEventReporter.reportLaunchTime(mina.id,
                                               engineLoadDuration,
                                               destroyDuration,
                                               appLaunchDuration,
                                               pageShowDuration,
                                               params.toString());
            long render = 0;
            if (this.renderEndTime != -1 && this.renderStartTime != -1) {
                render = this.renderEndTime - this.renderStartTime;
            }

            long load = 0;
            if (this.loadEndTime != -1 && this.loadStartTime != -1) {
                load = this.loadEndTime - this.loadStartTime;
            }

            long interactive = 0;
            if (this.interactiveEndTime != -1 && this.interactiveStartTime != -1) {
                interactive = this.interactiveEndTime - this.interactiveStartTime;
            }

            long resume = 0;
            if (this.resumeEndTime != -1 && this.resumeStartTime != -1) {
                resume = this.resumeEndTime - this.resumeStartTime;
            }

            long back = 0;
            if (this.backStartTime != -1) {
                back = launchEndTime - this.backStartTime;
            }
            // Load and render are summed into one figure; back runs from markBackStart to launch
            // end.
            SagaEventReporter.reportTimingLaunch(mina.id, load + render, interactive, resume, back, launchType);

            // Memory consumed during launch in MB: 1500 available at create and 1420 now gives 80.
            long avg = memoryAtCreate - availableMemoryMb();
            SagaEventReporter.reportLaunchAppEnd(mina.id, pageShowDuration, avg, launchType);

            DebugKitUtils.recordEngineLoadTime(String.valueOf(engineLoadDuration));
            DebugKitUtils.recordLoadTime(String.valueOf(pageShowDuration));
            DebugKitUtils.recordChangePage(String.valueOf(appLaunchDuration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so the page-ready event goes out even if a report step throws.
        EventBus2.getInstance().dispatchPageReady(mina, page);
        // Reset times
        this.createStart = -1;
        this.createEnd = -1;
        this.showStart = -1;
        this.navigateStartTime = -1;
        this.destroyStartTime = -1;
        this.launchType = 0;
    }

    public void scheduleNavigate(NavigateConfig config) {
        // Runs the check 10 000 ms later on the main thread unless cancelNavigate removes it
        // first.
        handler.postDelayed(() -> reportNavigate(config), 10_000);
    }

    private void reportNavigate(NavigateConfig config) {
        // If markNavigating ran before the delay expired, the flag is consumed and no failure is
        // reported.
        if (this.navigatePending) {
            this.navigatePending = false;
            return;
        }
        SagaEventReporter.reportWhiteScreen(mina.id, "path", this.navigatePending);
        String path = "";
        JSONObject query = new JSONObject();
        if (config != null) {
            String url = config.url;
            path = UrlUtils.getPagePath(url);
            query = JsonUtil2.mergeJsonObjects(JsonUtil2.parseJsonObject(config.query), UrlUtils.parseQuery(url));
        }
        long hideTime = currentMillis();
        long visibleDuration = hideTime - this.pageShowTime;
        // Seconds since markPageCreate, truncated to whole seconds.
        long duration = TimeUnit.MILLISECONDS.toSeconds(currentMillis() - this.createdTime);
        SagaEventReporter.reportOpenPageFailure(mina.id, path, query.toString(), visibleDuration, duration, switchCount);
    }

    public void markNavigating() {
        this.navigatePending = true;
    }

    public void cancelNavigate() {
        // A null token removes every callback and message posted to this timer's handler,
        // including all pending navigate checks.
        handler.removeCallbacksAndMessages(null);
        this.navigatePending = false;
    }

    private long availableMemoryMb() {
        ActivityManager activityManager = (ActivityManager) DiminaSdk.config.application
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; two integer divisions give whole megabytes, for example 2147483648
        // becomes 2048.
        return memoryInfo.availMem / 1024 / 1024;
    }
}
