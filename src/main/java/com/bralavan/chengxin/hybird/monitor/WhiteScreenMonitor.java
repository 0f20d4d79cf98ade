/*
 * Detects, for each CxFusionWebView, a page that still looks blank and reports why. The view feeds
 * lifecycle callbacks that set state flags and append time-stamped lines to an in-memory log. The
 * first http reload schedules checks on the main thread. Each check renders a centred square of
 * the view into a bitmap and samples its diagonal on a background thread. If all samples are
 * white, it rechecks after a delay and then reports a reason plus the log through
 * CxWebMonitorUtil. Everything runs only while the remote analysis switch is on, and the timings
 * come from the same config.
 */
package com.bralavan.chengxin.hybird.monitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;
import com.bralavan.chengxin.foundation.toolkit.IoThreader;
import com.bralavan.chengxin.hybird.hybird.CxFusionWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 原因分类
 * net 出现网络error
 * loading 进度未完成
 * jstoken jstoken错误页面
 * mayjserror 可能发生了js error
 * other 其他
 */
public class WhiteScreenMonitor {
    /**
     * Read once in the static block. When false, onReload scheduling, logEvent, checkWhiteScreen
     * and reportAnalysis all do nothing.
     */
    private static final boolean analysisEnabled;
    private static int checkTimeMs;
    public static int reCheckTimeMs;
    private static int outTimeMs;

    private final ArrayList<String> logs = new ArrayList<>();
    private boolean firstLoad = true;
    private boolean loading = true;
    private boolean hasError = false;
    private boolean hasJsError = false;
    private boolean hasConsoleError = false;
    /**
     * Set true when the sampled square holds a non-white pixel, meaning the page drew content.
     * Once it is true the log is dropped and onDestroy reports nothing.
     */
    public boolean whiteScreen = false;
    private boolean reported = false;
    /**
     * Starts true and is cleared by the first check result, even a failed one. A first-pass check
     * proceeds only while it is true or a report is pending.
     */
    public boolean needCheck = true;
    /**
     * Set when a report is requested while the page is still loading, so that the next first-pass
     * check runs again.
     */
    private boolean pendingReport = false;
    /**
     * Stays zero until the first load, so log stamps written earlier are absolute milliseconds
     * rather than offsets.
     */
    private long startTime = 0L;
    /**
     * Static, so once any capture or sampling fails, pixel checks stop for every monitor in the
     * process.
     */
    public static boolean pixelCheckFailed = false;
    public final CxFusionWebView webView;

    static {
        // Defaults are a first check at 10 s, a last one at 35 s and a recheck 2 s later. Config
        // can override each one only when analysis is enabled.
        reCheckTimeMs = 2000;
        checkTimeMs = 10 * 1000;
        outTimeMs = 35 * 1000;
        analysisEnabled = CxLogger.getApolloTool().isEnabled("cxyx_apollo_config_web_white_screen_analysis");
        if (analysisEnabled) {
            checkTimeMs = CxLogger.getApolloTool().getParam(
                    "cxyx_apollo_config_web_white_screen_analysis",
                    "check_time",
                    checkTimeMs);
            outTimeMs = CxLogger.getApolloTool().getParam(
                    "cxyx_apollo_config_web_white_screen_analysis",
                    "out_time",
                    outTimeMs);
            reCheckTimeMs = CxLogger.getApolloTool().getParam(
                    "cxyx_apollo_config_web_white_screen_analysis",
                    "re_check_time",
                    reCheckTimeMs);
        }
    }

    public WhiteScreenMonitor(CxFusionWebView view) {
        webView = view;
    }

    /**
     * Only non-empty URLs starting with http are handled. The firstLoad argument is only logged;
     * the instance field decides scheduling, so checks are scheduled once per monitor.
     */
    public void onReload(String url, boolean firstLoad) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            return;
        }
        logEvent("reload " + firstLoad + " " + url);
        if (!analysisEnabled) {
            return;
        }
        if (this.firstLoad) {
            this.firstLoad = false;
            startTime = System.currentTimeMillis();

            logEvent("start " + startTime);
            // One task is posted twice, at checkTimeMs and at outTimeMs. The later run does real
            // work only if a load error was seen, no result has arrived yet, or a report is
            // pending.
            WhiteScreenCheckTask checkTask = new WhiteScreenCheckTask(this, false);
            MainThreadHandler.getInstance().postDelayed(checkTask, checkTimeMs);
            MainThreadHandler.getInstance().postDelayed(checkTask, outTimeMs);
        }
    }

    /**
     * Holds the monitor weakly so that delayed posts don't keep it alive, and skips the check if
     * the monitor is gone or its view is destroyed.
     */
    private static class WhiteScreenCheckTask implements Runnable {
        private final WeakReference<WhiteScreenMonitor> owner;
        private final boolean isRecheck;

        WhiteScreenCheckTask(WhiteScreenMonitor monitor, boolean isRecheck) {
            this.owner = new WeakReference<>(monitor);
            this.isRecheck = isRecheck;
        }

        @Override
        public void run() {
            WhiteScreenMonitor monitor = owner.get();
            if (monitor == null) {
                return;
            }

            if (monitor.webView.isDestroyed()) {
                return;
            }
            // 检测白屏
            monitor.checkWhiteScreen(isRecheck);
        }
    }

    public void onOverload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            return;
        }
        logEvent("overload " + url);
    }

    public void onProgress(int progress) {
        // Only progress 100 clears loading; a later lower value does not set it again.
        if (progress == 100) {
            loading = false;
        }
        logEvent("progress " + progress);
    }

    public void onPageStart(String url) {
        logEvent("pageStart " + url);
    }

    public void onPageFinish(String url) {
        logEvent("pageFinish " + url);
    }

    public void onError(int errorCode, String description, String failingUrl) {
        logEvent("error " + errorCode + " " + description + " " + failingUrl);
        // Any error marks the page as a network failure, which the next check reports at once with
        // force.
        hasError = true;
    }

    public void onHttpError(WebResourceRequest req, WebResourceResponse rsp) {
        if (req == null || rsp == null) {
            return;
        }
        logEvent("httpError " + req.getUrl().toString() + " " + rsp.getStatusCode() + " " + rsp.getReasonPhrase());
    }

    public void onSslError(SslError sslError) {
        logEvent("sslError " + sslError.toString());
    }

    public void onConsoleMessage(ConsoleMessage cm) {
        if (cm == null) {
            return;
        }
        if (cm.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
            return;
        }

        // Every error-level message counts, except the exact "Fusion is not defined" message with
        // an empty source id.
        hasConsoleError |= !TextUtils.isEmpty(cm.sourceId()) ||
                !"Uncaught ReferenceError: Fusion is not defined".equals(cm.message());
        logEvent("console l-" + cm.lineNumber() + " s-" + cm.sourceId() + " m-" + cm.message());

        // token jstoken
        String msg = cm.message();
        // An unexpected-token syntax error makes the report reason jstoken, unless a network error
        // or ongoing load takes precedence.
        if (!TextUtils.isEmpty(msg) && msg.contains("Uncaught SyntaxError: Unexpected token")) {
            hasJsError = true;
        }
    }

    public void onDestroy() {
        logEvent("web destroy");
        // 已判定页面正常，则不进行action
        if (whiteScreen) {
            return;
        }
        // 仍在加载且已完成白屏检测，则上报分析
        if (loading && !needCheck) {
            // A page that never finished loading but already has a check result is reported with
            // force here, so the report is not lost when the view goes away.
            reportAnalysis(true);
        }
    }

    public void logEvent(String log) {
        if (!analysisEnabled) {
            return;
        }
        // Debuggable builds also echo each line to the logger.
        if (ContextHolder.getInstance().getDebuggable()) {
            CxLogger.getLogger().logInfo(null, System.currentTimeMillis() - startTime + ":" + log);
        }
        // 正常加载完毕或已上报，则不进行action
        if (whiteScreen || reported) {
            // The buffer is emptied rather than frozen, so the memory is released once no report
            // can use it.
            logs.clear();
            return;
        }
        logs.add(System.currentTimeMillis() - startTime + ":" + log);
    }

    /**
     * Runs on the main thread. It gates on state, makes sure the view has a size, captures a
     * bitmap and hands sampling to IoThreader. The result callback then stops, schedules a recheck
     * or reports.
     */
    public void checkWhiteScreen(boolean isRecheck) {
        if (!analysisEnabled) {
            return;
        }
        // 出现加载失败，报告白屏
        if (hasError) {
            // A load error reports immediately, even while loading and before any pixel check.
            needCheck = true;
            reportAnalysis(true);
            return;
        }
        if (pixelCheckFailed) {
            return;
        }
        if (webView.isDestroyed()) {
            return;
        }
        // 非重检，且不需要检查，且不用上报，则退出
        if (!isRecheck && !needCheck && !pendingReport) {
            return;
        }

        // 获取宽高可能0的问题，使用监听方式解决
        if (!ensureLayout(isRecheck)) {
            // With a zero width or height, the check is handed to a layout listener and resumes
            // from there.
            return;
        }

        // 根据白屏来监测
        Bitmap bitmap = captureBitmap();
        if (bitmap == null) {
            // A failed capture turns pixel checks off for all monitors through the static flag.
            pixelCheckFailed = true;
            return;
        }

        IoThreader.getInstance().executeTask(new IoThreader.BackgroundTask<Integer>() {
            @Override
            protected Integer compute() {
                try {
                    // 对角线采样（等长）
                    int fixedWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    // The bitmap is square, so fixedWidth is its side. Pixels (0,0), (3,3), (6,6)
                    // and so on are read, and -1 is opaque white (Color.WHITE); a 540-pixel side
                    // gives 180 samples. The task returns 0 if any sample is not white, 1 if all
                    // are white and -1 if sampling threw.
                    for (int i = 0; i < fixedWidth; i += 3) {
                        if (bitmap.getPixel(i, i) != -1) {
                            return 0;
                        }
                    }
                    return 1;
                } catch (Exception e) {
                    pixelCheckFailed = true;
                    e.printStackTrace();
                } finally {
                    // The bitmap is recycled on every exit path, including the early returns, so
                    // it is never used after compute.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(@Nullable Integer res) {
                // 销毁，不检测
                if (webView.isDestroyed()) {
                    return;
                }
                // needCheck is cleared for any result. whiteScreen then becomes true for res 0
                // (content found), which ends the check; an all-white sample (res 1) goes on to
                // the recheck or report step below.
                needCheck = false;
                if (res == null || res < 0) {
                    logEvent("white check fail tw-" + isRecheck);
                    return;
                }
                // 白屏检测结果
                whiteScreen = res == 0;
                logEvent("white check res " + (res > 0) + " tw-" + isRecheck);
                // 非白屏，不处理
                if (whiteScreen) {
                    return;
                }
                // 疑似白屏：二次检测则上报，否则延迟再检测
                if (isRecheck) {
                    // An all-white recheck asks for a report, which is held as pending while the
                    // page is still loading. An all-white first pass instead schedules one recheck
                    // after reCheckTimeMs.
                    reportAnalysis(false);
                } else {
                    MainThreadHandler.getInstance().postDelayed(
                            new WhiteScreenCheckTask(WhiteScreenMonitor.this, true),
                            reCheckTimeMs
                    );
                }
            }
        });
    }

    /**
     * Returns true when the view already has a size. Otherwise it registers a one-shot listener
     * and returns false. On the first change of width or height, the listener removes itself and
     * posts a new check with the same recheck flag after reCheckTimeMs.
     */
    private boolean ensureLayout(final boolean isRecheck) {
        if (webView.getWidth() != 0 && webView.getHeight() != 0) {
            return true;
        }
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 尺寸变化
                if ((right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop)) {
                    // 取消内部View布局监听
                    v.removeOnLayoutChangeListener(this);
                    // 重新开始测试
                    MainThreadHandler.getInstance().postDelayed(
                            new WhiteScreenCheckTask(WhiteScreenMonitor.this, isRecheck),
                            reCheckTimeMs
                    );
                }
            }
        });
        return false;
    }

    @Nullable
    private Bitmap captureBitmap() {
        Bitmap bitmap =null;
        // scrollX and scrollY hold the view's width and height. The capture is a centred square
        // with half the shorter side: a 1080×1920 view gives width 540, x 270 and y 690, and
        // translating by (-270, -690) draws that square into the bitmap.
        int scrollX = webView.getWidth();
        int scrollY = webView.getHeight();
        int width = Math.min(scrollX, scrollY) / 2;
        int x = (scrollX - width) / 2;
        int y = (scrollY - width) / 2;
        try {
            // RGB_565 uses two bytes per pixel and keeps the capture small.
            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-x, -y);
            webView.draw(canvas);
        } catch (Exception e) {
            // Both ordinary exceptions and out-of-memory errors recycle any partly built bitmap
            // and return null, which the caller treats as a global pixel-check failure.
            e.printStackTrace();
            logEvent("white check bitmap fail");
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            logEvent("white check bitmap fail out fo memory");
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return null;
        }
        return bitmap;
    }

    /**
     * Without force, a call made while loading only marks the report as pending. Otherwise at most
     * one report is ever sent per monitor.
     */
    public void reportAnalysis(boolean forceReport) {
        if (!analysisEnabled) {
            return;
        }
        if (webView.isDestroyed()) {
            return;
        }
        if (!forceReport && loading) {
            pendingReport = true;
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        // Reasons take precedence in the order net, loading, jstoken, mayjserror, then other. For
        // example, a page still loading that also logged a syntax error reports loading.
        String reason = hasError ? "net"
                : loading ? "loading"
                : hasJsError ? "jstoken"
                : hasConsoleError ? "mayjserror"
                : "other";

        WebSettings ws = webView.getSettings();
        String ua = ws != null ? ws.getUserAgentString() : "";
        String cr = "";
        // The first space-separated user-agent token that starts with CHROME/, ignoring case, is
        // sent as chrome; if there is none, chrome is empty.
        if (ua != null && ua.contains(" ")) {
            for (String t : ua.split(" ")) {
                if (t.toUpperCase().startsWith("CHROME/")) {
                    cr = t;
                    break;
                }
            }
        }
        Map<String, Object> param = new HashMap<>(4);
        param.put("reason", reason);
        param.put("ua", ua);
        param.put("chrome", cr);
        // The collected lifecycle log is sent as a single string under info.
        param.put("info", logs.toString());
        CxWebMonitorUtil.reportUrlEvent("tech_cxyx_web_white_screen_monitor_analysis", webView.getUrl(), param);
    }
}
