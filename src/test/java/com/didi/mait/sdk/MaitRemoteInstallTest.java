/*
 * Exercises Mait.init's remote install against a local MaitBundleServer that serves the bundle
 * directory at version 1.0.0. Mait finds the server through the "mait.server" system property.
 * Every result is observed through onInstallFailure, which queues the fromType it receives. The
 * tests expect 0 after a first install, -121 for the same version again, and -1 when the server is
 * down or answers with an HTML page. setUp sets the property and tearDown clears it, so a test
 * that needs a different server must overwrite it before calling init.
 */
package com.didi.mait.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.server.MaitBundleServer;
import com.bralavan.chengxin.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Remote install of a mini-program bundle from the bundle server, through Mait and AppInstance. */
@RunWith(RobolectricTestRunner.class)
public class MaitRemoteInstallTest {
    private MaitBundleServer server;
    /**
     * Capacity 4 is enough for the two results one test can produce; add throws
     * IllegalStateException if the queue is ever full.
     */
    private final BlockingQueue<Integer> remoteResults = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and start returns the port it bound.
        server = new MaitBundleServer(0, new File("stubs/mait-bundle"), "1.0.0");
        System.setProperty("mait.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        // Stopping and clearing here keeps a later test from reaching this server through a
        // leftover property.
        server.stop();
        System.clearProperty("mait.server");
    }

    private Mait.ExtConfig config() {
        // The same listener is used for every init, so each result lands in the shared queue in
        // order.
        return new Mait.ExtConfig.Builder().setEnv(2).setInstallCallback(new BundleListener() {
            @Override
            public void onInstallSuccess(int fromType, BundleConfig config) {
            }

            @Override
            public void onInstallFailure(int fromType, BundleConfig config) {
                remoteResults.add(fromType);
            }
        }).build();
    }

    @Test
    public void installsBundleFromServerThenFindsNoNewerVersion() throws Exception {
        Application app = AppHost.start();
        Mait.init(app, "YOUR_MINI_PROGRAM_ID", "", "1.0.0", config());
        // poll returns null after 20 seconds with no result, which fails the assertEquals instead
        // of hanging.
        assertEquals(Integer.valueOf(0), remoteResults.poll(20, TimeUnit.SECONDS));

        // The stored AppInfo must reflect the installed version and point at the unpacked module
        // directory.
        AppInfo appInfo = Mait.getAppInfo("YOUR_MINI_PROGRAM_ID", null);
        assertNotNull(appInfo);
        assertEquals("1.0.0", appInfo.version);
        // Only the first module is checked; its directory must contain the config and the index
        // page.
        File module = new File(appInfo.moduleInfos.get(0).dirPath);
        assertTrue(new File(module, "app-config.json").isFile());
        assertTrue(new File(module, "pages/index/index.html").isFile());

        // The same version again: nothing newer to install (-121).
        Mait.init(app, "YOUR_MINI_PROGRAM_ID", "", "1.0.0", config());
        // Polling again returns only the second init's result, because the first was already
        // removed from the queue.
        assertEquals(Integer.valueOf(-121), remoteResults.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void reportsFailureWhenBundleServerIsDown() throws Exception {
        // The server is stopped before init, so the download has nowhere to connect and must
        // report -1.
        server.stop();
        // A separate id ensures the assertNull below is not satisfied or broken by an AppInfo
        // stored for the id another test installs.
        Mait.init(AppHost.start(), "OTHER_MINI_PROGRAM_ID", "", "1.0.0", config());

        assertEquals(Integer.valueOf(-1), remoteResults.poll(20, TimeUnit.SECONDS));
        assertNull(Mait.getAppInfo("OTHER_MINI_PROGRAM_ID", null));
    }

    @Test
    public void reportsFailureWhenTheServerAnswersAPageInsteadOfAConfig() throws Exception {
        // An ad-hoc HTTP server on a system-chosen port answers every path with an HTML page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] body = "<html>Sign in to the Wi-Fi</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body means the failure must come from the content not being
            // a config, not from the HTTP status.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        portal.start();
        // Overrides the address set in setUp; tearDown still clears the property afterwards.
        System.setProperty("mait.server", "http://127.0.0.1:" + portal.getAddress().getPort());
        try {
            Mait.init(AppHost.start(), "PORTAL_MINI_PROGRAM_ID", "", "1.0.0", config());
            assertEquals(Integer.valueOf(-1), remoteResults.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally, with no wait, so the port is released even when the assertion
            // fails.
            portal.stop(0);
        }
    }
}
