/*
 * Runs PmInstallManager against a local MaitBundleServer that serves stubs/mait-bundle under one
 * version. Its address goes through the mait.server system property, and tearDown stops it and
 * clears the property. install() puts the local and remote callback results into two blocking
 * queues and waits up to 20 seconds for the remote one. This lets each test read results in order
 * across threads. The tests cover a first install and an update that keeps the version in use and
 * cleans old ones. They also cover a repeat with nothing new, fetching a deleted module with
 * SubModuleLoader, and the codes for a stopped server or unknown app.
 */
package com.didi.dimina.container.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.bundle.config.BundleFiles;
import com.didi.dimina.container.bundle.config.DmConfigManager;
import com.didi.mait.server.MaitBundleServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Install, update and clean of a mini-program's packages against the bundle server. */
@RunWith(RobolectricTestRunner.class)
public class PmInstallManagerTest {
    private static final String SDK = "dimina-sdk";
    private static final String APP = "mp-demo";

    private MaitBundleServer server;
    /**
     * Each entry is {code, config, localInstallType}; capacity 8 covers the few installs per test,
     * and add throws if it fills.
     */
    private final BlockingQueue<Object[]> local = new ArrayBlockingQueue<>(8);
    private final BlockingQueue<Object[]> remote = new ArrayBlockingQueue<>(8);

    /**
     * Restarts the server for the given version; port 0 lets the system pick a free port, and the
     * port start() returns is written into the mait.server URL.
     */
    private void serve(String version) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new MaitBundleServer(0, new File("stubs/mait-bundle"), version);
        System.setProperty("mait.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("mait.server");
    }

    private Object[] install() throws Exception {
        return install(APP);
    }

    /**
     * Only the remote result is returned; the local one stays queued for the caller. A missed
     * callback makes poll return null, so the caller fails on indexing.
     */
    private Object[] install(String appId) throws Exception {
        PmInstallManager.install(appId, SDK, appId, null, new PmInstallManager.InstallCallback() {
            @Override
            public void onLocalResult(int code, DMConfigBean config, PmInstallManager.InstallExtraInfo info) {
                local.add(new Object[]{code, config, info.localInstallType});
            }

            @Override
            public void onRemoteResult(int code, DMConfigBean config, PmInstallManager.InstallExtraInfo info) {
                remote.add(new Object[]{code, config, info.localInstallType});
            }
        });
        return remote.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void installsThenUpdatesAndCleansOldVersions() throws Exception {
        DiminaSdkTest.initSdk();
        // Installed files sit under root/<app>/<version>/<module>/, e.g.
        // root/mp-demo/1.0.0/app/pages/index/index.html.
        String root = BundleFiles.getRootPath(DmContextHelper.getAppContext());
        serve("1.0.0");

        // First start: nothing installed, the app ships no config: both modules are fetched.
        Object[] result = install();
        assertEquals(0, result[0]);
        // Index 2 is the localInstallType the callback reported.
        assertEquals(3, result[2]);
        assertTrue(new File(root, SDK + "/1.0.0/" + SDK + "/service.js").isFile());
        assertTrue(new File(root, APP + "/1.0.0/app/pages/index/index.html").isFile());
        assertTrue(new File(root, APP + "/dm_config.json").isFile());
        // After a finished install only dm_config.json remains; no .cache file is left beside it.
        assertFalse(new File(root, APP + "/dm_config.json.cache").exists());

        // The install cleans up after its callback: the next one starts once the pool is idle.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                t.getName().equals("DmThreadPool") && t.getState() == Thread.State.RUNNABLE); i++) {
            // Waits up to 10 seconds (200 × 50 ms) until no thread named DmThreadPool is running,
            // so the update below does not overlap the first install's cleanup.
            Thread.sleep(50);
        }
        // A newer version on the server: installed beside the one in use, a stale one is cleaned.
        File stale = new File(root, APP + "/0.9.0/app");
        // A version directory the config does not use, made by hand so the update has something
        // old to remove.
        assertTrue(stale.mkdirs());
        // Drops the first install's local result, so the poll below reads only this update's.
        local.clear();
        serve("1.1.0");
        result = install();
        Object[] localResult = local.poll(5, TimeUnit.SECONDS);
        assertEquals(0, localResult[0]);
        assertEquals("1.0.0", ((DMConfigBean) localResult[1]).getAppVersion());
        // The local step still reports the installed 1.0.0 config with type 2, while the remote
        // step brings 1.1.0 with type 3.
        assertEquals(2, localResult[2]);
        assertEquals(0, result[0]);
        assertEquals(3, result[2]);
        assertEquals("1.1.0", ((DMConfigBean) result[1]).getAppVersion());
        assertTrue(new File(root, APP + "/1.1.0/app/app-config.json").isFile());
        // Cleanup runs apart from the callback, so this waits up to 10 seconds (100 × 100 ms) for
        // the 0.9.0 directory to go.
        for (int i = 0; i < 100 && stale.getParentFile().exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(stale.getParentFile().exists());
        // 1.0.0, the version in use before the update, is kept although 1.1.0 is now installed.
        assertTrue(new File(root, APP + "/1.0.0/app").isDirectory());

        // Same version again: nothing to fetch, the installed bundle stays.
        result = install();
        assertEquals(0, result[0]);
        // With the server still on 1.1.0, the repeat reports type 4 and leaves the files in place.
        assertEquals(4, result[2]);
        assertTrue(new File(root, APP + "/1.1.0/app/app-config.json").isFile());

        BlockingQueue<List<DMConfigBean.AppModulesBean>> modules = new ArrayBlockingQueue<>(1);
        DmConfigManager.getInstance().loadConfig(APP, new DmConfigManager.DmConfigCallback() {
            @Override
            public void onModulesLoaded(int code, String appId, DMConfigBean config, List<DMConfigBean.AppModulesBean> all) {
                modules.add(all);
            }
        });
        List<DMConfigBean.AppModulesBean> all = modules.poll(5, TimeUnit.SECONDS);
        // The module list comes back SDK first, at the served version, then the app module.
        assertEquals(SDK, all.get(0).getModuleName());
        assertEquals("1.1.0", all.get(0).getVersion());
        assertEquals("app", all.get(1).getModuleName());
    }

    @Test
    public void loadsAMissingModuleOnDemand() throws Exception {
        DiminaSdkTest.initSdk();
        serve("1.0.0");
        assertEquals(0, install("mp-lazy")[0]);
        File module = new File(BundleFiles.getRootPath(DmContextHelper.getAppContext()), "mp-lazy/1.0.0/app");
        // Only the app module's files are removed; the installed config stays, so SubModuleLoader
        // must fetch just that module.
        BundleFileOps.delete(module.getPath(), false);

        BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(2);
        // Capacity 2 holds the answers of both install calls below.
        SubModuleLoader.OnModuleInstallListener listener = (code, config) -> results.add(new Object[]{code, config.content});
        new SubModuleLoader().install("mp-lazy", "app", "app-config.json", listener);
        Object[] result = results.poll(20, TimeUnit.SECONDS);
        assertEquals(0, result[0]);
        // The config content handed back must equal the served file byte for byte as text.
        assertEquals(BundleFileOps.readText("stubs/mait-bundle/app/app-config.json"), result[1]);
        assertTrue(new File(module, "pages/index/index.html").isFile());

        new SubModuleLoader().install("mp-lazy", "no-such-module", null, listener);
        // A module name the server does not have is reported through the same listener with -144.
        assertEquals(-144, results.poll(20, TimeUnit.SECONDS)[0]);
    }

    @Test
    public void reportsServerDownAndUnknownApp() throws Exception {
        DiminaSdkTest.initSdk();
        serve("1.0.0");
        // Stopping right after start leaves the property pointing at a closed port, so the fetch
        // fails.
        server.stop();
        Object[] result = install("mp-down");
        assertEquals(-401, result[0]);
        assertNull(result[1]);
        // The failed install returns no config and writes no dm_config.json for the app.
        assertFalse(new File(BundleFiles.getRootPath(DmContextHelper.getAppContext()), "mp-down/dm_config.json").exists());

        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        DmConfigManager.getInstance().loadConfig("no-such-app", new DmConfigManager.DmConfigCallback() {
            @Override
            public void onConfigLoaded(int code, String appId, String json, DMConfigBean config) {
                codes.add(code);
            }
        });
        // Boxed so assertEquals compares two Integer objects, and a null from a timed-out poll
        // fails the assert instead of throwing on unboxing.
        assertEquals(Integer.valueOf(-302), codes.poll(5, TimeUnit.SECONDS));
    }
}
