/*
 * Starts a bundle server per test and sets the mait.server property to it, clearing both
 * afterwards. The test initialises the app through MaitHelper.initMait and waits up to 20 seconds
 * for the fromType the install listener queues. It then reads the app info, looks up the app
 * module's info, and downloads modules through one listener. That listener puts download statuses
 * and ready modules into a single queue, so each poll sees the next outcome in call order.
 */
package com.didi.dimina.container.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralavan.chengxin.AppHost;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.bundle.callback.ModuleListener;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.install.BundleListener;
import com.didi.mait.server.MaitBundleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The container's wrappers over the module SDK: the app installed from the bundle server through
 * MaitHelper.initMait, then its info and modules in the container's beans, and a module install.
 */
@RunWith(RobolectricTestRunner.class)
public class MaitHelperTest {
    private MaitBundleServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a port, served from stubs/mait-bundle at version 1.0.0;
        // start returns that port.
        server = new MaitBundleServer(0, new File("stubs/mait-bundle"), "1.0.0");
        System.setProperty("mait.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mait.server");
    }

    @Test
    public void installedAppAndModulesReachTheContainer() throws Exception {
        Application app = AppHost.start();
        BlockingQueue<Integer> installed = new ArrayBlockingQueue<>(4);
        MaitHelper.initMait(app, "MH_APP", "", "1.0.0", new Mait.ExtConfig.Builder().setEnv(2)
                .setInstallCallback(new BundleListener() {
                    @Override
                    public void onInstallSuccess(int fromType, BundleConfig config) {
                    }

                    @Override
                    public void onInstallFailure(int fromType, BundleConfig config) {
                        installed.add(fromType);
                    }
                }).build());
        assertEquals(Integer.valueOf(0), installed.poll(20, TimeUnit.SECONDS));

        BlockingQueue<AppInfo> info = new ArrayBlockingQueue<>(1);
        // The method reference queues the AppInfo handed to the callback.
        MaitHelper.fetchAppInfo("MH_APP", null, info::add);
        assertEquals("1.0.0", info.poll(10, TimeUnit.SECONDS).version);

        // The app module's info points at an installed directory that must contain
        // app-config.json.
        DMModuleInfo module = MaitHelper.getModuleInfo3("MH_APP", "app", null);
        assertNotNull(module);
        assertEquals("1.0.0", module.version);
        assertTrue(new File(module.dirPath, "app-config.json").isFile());

        BlockingQueue<Object> outcome = new ArrayBlockingQueue<>(4);
        // Start and progress are ignored; only status codes and ready modules are queued.
        ModuleListener listener = new ModuleListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStatusChanged(int downloadStatus) {
                outcome.add(downloadStatus);
            }

            @Override
            public void onModuleReady(DMModuleInfo ready) {
                outcome.add(ready);
            }
        };
        MaitHelper.downloadModule("MH_APP", "app", null, listener);
        Object ready = outcome.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(ready), ready instanceof DMModuleInfo);
        // Downloading an already installed module yields the same directory as the lookup above.
        assertEquals(module.dirPath, ((DMModuleInfo) ready).dirPath);

        // A module the bundle doesn't hold fails with the SDK's invalid-argument code.
        MaitHelper.downloadModule("MH_APP", "nope", null, listener);
        assertEquals(-140, outcome.poll(10, TimeUnit.SECONDS));
        // An app never set up fails at once.
        MaitHelper.downloadModule("NO_APP", "app", null, listener);
        // Only a 1-second wait is allowed here; a null from timeout fails the comparison with -1.
        assertEquals(-1, outcome.poll(1, TimeUnit.SECONDS));
    }
}
