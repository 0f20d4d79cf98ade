/*
 * Checks the white-screen monitor on a web page opened in the container. A listed page that never
 * signals it has drawn is reported once its timeout passes; a page that signals through the bridge
 * is not reported. watch writes the toggle file and copies freshly read settings into the monitor
 * singleton, openPage launches the page and returns its WebView, and whiteReports counts the
 * monitor's timeout events in the log. The settings give a timeout of 3 and list
 * /pages/mine/index, which appears in the watched url's fragment.
 */
package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.hybird.monitor.WhiteScreenPageMonitor;
import com.bralavan.chengxin.hybird.web.WebLauncher;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WhiteScreenMonitorTest {

    private static final String WATCHED = "https://alpha.example/index.html#/pages/mine/index?from=home";

    /** Turns the monitor on for the listed page, and has it read its settings again. */
    private static void watch(Application app) throws Exception {
        File toggles = new File(app.getFilesDir(), "apollo_toggles.json");
        try (FileWriter w = new FileWriter(toggles)) {
            w.write("{\"cxyx_apollo_config_web_white_screen_monitor\":{\"allow\":true,\"params\":{"
                    + "\"enable\":\"1\",\"timeout\":\"3\",\"white_list\":\"/pages/mine/index\"}}}");
        }
        toggles.setLastModified(toggles.lastModified() + 1000);
        // The monitor reads its settings once per process, and a test's process is shared with
        // earlier tests: read them afresh for this app.
        Constructor<WhiteScreenPageMonitor> fresh = WhiteScreenPageMonitor.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        WhiteScreenPageMonitor configured = fresh.newInstance();
        // Every instance field of the fresh monitor is copied into the existing singleton, so code
        // that already holds getInstance() sees the new settings. Static fields belong to the
        // class and are left as they are.
        for (Field field : WhiteScreenPageMonitor.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(WhiteScreenPageMonitor.getInstance(), field.get(configured));
            }
        }
    }

    private static WebView openPage(Application app) {
        WebLauncher.open(app, WATCHED, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, started).setup().get();
        // Idling runs the posted work that attaches the page fragment; the last fragment in the
        // manager is taken as the page that holds the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        HybridFragment page = (HybridFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        return page.getWebView();
    }

    private static long whiteReports() {
        // Reports are counted, not read. Each test compares against the count taken before its
        // page opened, so events logged earlier have no effect.
        return ShadowLog.getLogsForTag("Omega").stream()
                .filter(log -> log.msg.startsWith("tech_cxyx_web_white_screen_monitor_out_time"))
                .count();
    }

    @Test
    public void aListedPageThatNeverTellsItDrewIsReportedAfterTheTimeout() throws Exception {
        Application app = AppHost.start();
        watch(app);
        long before = whiteReports();
        openPage(app);

        // With a 3 second timeout, 2 seconds of looper time must not yet produce a report, and 4
        // seconds in all must produce exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("not before the timeout", before, whiteReports());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 1, whiteReports());
    }

    @Test
    public void aPageThatTellsItDrewIsNotReported() throws Exception {
        Application app = AppHost.start();
        watch(app);
        long before = whiteReports();
        WebView webView = openPage(app);

        String drawn = "fusion://invoke?module=DidiBridgeAdapter&method=cx_whiteScreenMonitor&callback_id=c1&args="
                + Uri.encode("[{}]");
        // The bridge call is passed to the WebViewClient the way a navigation from the page would
        // be; 5 seconds then run well past the 3 second timeout without a new report.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, drawn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, whiteReports());
    }
}
