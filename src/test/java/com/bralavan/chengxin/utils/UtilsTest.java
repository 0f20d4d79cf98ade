/*
 * Checks three behaviours on a Robolectric app started by AppHost: the host allow-list for
 * appending the JWT, the web engine chosen when the toggles ask for X5 but its native core never
 * loaded, and the pay tracker's log lines. The first two tests rewrite the toggles file through
 * writeToggles before each query, so every assertion sees the config written just above it. The
 * third test reads back what was logged under the Omega tag.
 */
package com.bralavan.chengxin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.bralavan.chengxin.AppHost;
import com.didi.dimina.container.jsengine.webview.SystemWebEngine;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

/**
 * ApolloConfigs' web-host allow-list, and the X5 web core's fallback when
 * its native core is absent, with the toggles written where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Replaces the whole toggles file in the app's files directory with the given JSON. It then
     * moves the file's modification time one second later, so each rewrite in a test carries a
     * newer timestamp than the one before, even when two writes land within the same second.
     */
    private static void writeToggles(Application app, String json) throws Exception {
        File toggles = new File(app.getFilesDir(), "apollo_toggles.json");
        try (FileWriter w = new FileWriter(toggles)) {
            w.write(json);
        }
        toggles.setLastModified(toggles.lastModified() + 1000);
    }

    /** A page on an allowed host (or its subdomain) gets the JWT; one off the list does not. */
    @Test
    public void webHostAllowListAcceptsListedHostAndRefusesOthers() throws Exception {
        Application app = AppHost.start();
        writeToggles(app, "{\"cxyx_apollo_webview_url_append_jwt\":{\"allow\":true,\"params\":{"
                + "\"whitelist\":\".shop.example\"}}}");
        // The entry .shop.example admits the bare host and any subdomain. badshop.example only
        // ends with the same letters and is refused, and a listed host that appears only in the
        // query string does not count.
        assertTrue(ApolloConfigs.isJwtAppendEnabled("https://shop.example/index.html"));
        assertTrue(ApolloConfigs.isJwtAppendEnabled("https://m.shop.example/a?x=1"));
        assertFalse(ApolloConfigs.isJwtAppendEnabled("https://badshop.example/index.html"));
        assertFalse(ApolloConfigs.isJwtAppendEnabled("https://evil.example/?h=shop.example"));

        // Toggle off: nothing is allowed.
        writeToggles(app, "{\"cxyx_apollo_webview_url_append_jwt\":{\"allow\":false,\"params\":{"
                + "\"whitelist\":\".shop.example\"}}}");
        // With allow false the whitelist is ignored, so even the host accepted above is refused.
        assertFalse(ApolloConfigs.isJwtAppendEnabled("https://shop.example/index.html"));
    }

    /**
     * The engine config asks for the X5 web core on this device; its native core is absent,
     * so DiminaLauncher's engine choice falls back to the system WebView.
     */
    @Test
    public void x5EngineFallsBackToSystemWebViewWithoutItsCore() throws Exception {
        Application app = AppHost.start();
        // The list param is itself a JSON string, so it is quoted into the params object.
        // Build.MODEL and Build.VERSION.RELEASE make the entry match the device Robolectric
        // reports.
        writeToggles(app, "{\"dimina_engine_config\":{\"allow\":true,\"params\":{\"list\":"
                + org.json.JSONObject.quote("[{\"model\":\"" + Build.MODEL + "\",\"osVersion\":\""
                + Build.VERSION.RELEASE + "\",\"type\":3}]") + "}}}");
        assertEquals("WebX5", ApolloConfigs.getEngineType());
        // QbSdk reports its core as not initialised, which is the case the fallback has to handle.
        assertFalse(QbSdk.isTbsCoreInited());

        // resolveJsEngineClass is a Kotlin top-level function, so it is a static method on the
        // DiminaLauncherKt facade class. setAccessible lets it be called in case it is not public,
        // and invoke takes null as the receiver.
        Method resolve = Class.forName("com.bralavan.chengxin.ui.miniapp.DiminaLauncherKt")
                .getDeclaredMethod("resolveJsEngineClass");
        resolve.setAccessible(true);
        assertEquals(SystemWebEngine.class, resolve.invoke(null));
    }

    /** PayTracker: every pay stage goes out under the one pay event, told apart by pay_ac. */
    @Test
    public void payStagesReportUnderOneEventWithTheirAction() throws Exception {
        AppHost.start();
        // Clears earlier log lines so only the two calls below are counted.
        ShadowLog.clear();
        PayTracker.trackStart(3, "T-100");
        PayTracker.trackCancel(3, "T-100");
        java.util.List<String> pay = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Omega")) {
            // The trailing space keeps other events whose names only begin with this one out of
            // the count.
            if (item.msg.startsWith("tech_cxyx_order_pay ")) {
                pay.add(item.msg);
            }
        }
        assertEquals(pay.toString(), 2, pay.size());
        assertTrue(pay.get(0), pay.get(0).contains("pay_ac=start") && pay.get(0).contains("out_trade_id=T-100")
                && pay.get(0).contains("pay_channel=3"));
        assertTrue(pay.get(1), pay.get(1).contains("pay_ac=cancel"));
    }
}
