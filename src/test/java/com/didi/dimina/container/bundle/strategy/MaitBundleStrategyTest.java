/*
 * Installs a mina's JS SDK and app through MaitBundleStrategy and then reads a file from the
 * installed app. A MaitBundleServer on a free port serves stubs/mait-bundle at version 1.0.0 for
 * each test. The mina is built for app MBS_APP with minSdk 2. observeBundle's local configs arrive
 * first, then the remote ones. The remote configs are set on the mina so transformUrl2 and
 * readContent can resolve a path inside the installed app module. readContent's result is
 * collected while the main looper is pumped.
 */
package com.didi.dimina.container.bundle.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.bundle.callback.InstallCallback;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.mait.server.MaitBundleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The mina's JS SDK and app installed through the module SDK from the bundle server stand-in,
 * then a page file read from the installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class MaitBundleStrategyTest {
    /**
     * Created per test in setUp; its port reaches the code under test through the mait.server
     * property.
     */
    private MaitBundleServer server;

    @Before
    public void setUp() throws Exception {
        server = new MaitBundleServer(0, new File("stubs/mait-bundle"), "1.0.0");
        System.setProperty("mait.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mait.server");
    }

    @Test
    public void installsSdkAndAppFromTheServerThenReadsAPage() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        DMConfig config = new DMConfig(app);
        config.engineConfig.setAppInfo("MBS_APP", "demo", 1);
        config.engineConfig.minSdk = 2;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, config);

        MaitBundleStrategy strategy = new MaitBundleStrategy();
        // Each entry is {appConfig, sdkConfig}, in the order the callbacks pass them.
        BlockingQueue<DMBundleConfig[]> local = new ArrayBlockingQueue<>(2);
        BlockingQueue<DMBundleConfig[]> remote = new ArrayBlockingQueue<>(2);
        strategy.observeBundle(mina, new InstallCallback() {
            @Override
            public void onLocalInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig) {
                local.add(new DMBundleConfig[]{appConfig, sdkConfig});
            }

            @Override
            public void onRemoteInstalled(DMBundleConfig appConfig, DMBundleConfig sdkConfig) {
                remote.add(new DMBundleConfig[]{appConfig, sdkConfig});
            }
        });
        // No packaged JS SDK: the local step ends with neither config.
        DMBundleConfig[] localResult = local.poll(20, TimeUnit.SECONDS);
        // With nothing installed yet, the local step reports null for both the app and the SDK
        // config.
        assertNull(localResult[0]);
        assertNull(localResult[1]);
        // A longer wait than the local step, since this result comes only after fetching from the
        // server.
        DMBundleConfig[] remoteResult = remote.poll(30, TimeUnit.SECONDS);
        assertNotNull(remoteResult);
        // Index 1 is the SDK config and index 0 the app config; both carry the served version.
        assertEquals("1.0.0", remoteResult[1].version);
        assertEquals("1.0.0", remoteResult[0].version);

        // Resolves the app module's directory from the remote app config; the served
        // app-config.json must be in it.
        DMModuleInfo module = strategy.getModuleInfo("MBS_APP", "app", remoteResult[0]);
        assertTrue(new File(module.dirPath, "app-config.json").isFile());

        // Set by hand so transformUrl2 and readContent work against the configs just installed.
        mina.appBundleConfig = remoteResult[0];
        mina.sdkBundleConfig = remoteResult[1];
        assertEquals("file://" + module.dirPath + "/app-config.json", strategy.transformUrl2(mina, "app", "/app-config.json"));
        BlockingQueue<String> content = new ArrayBlockingQueue<>(1);
        strategy.readContent(mina, "app", "/app-config.json", content::add);
        String text = null;
        // The answer may be posted to the main looper or added from another thread, so each round
        // idles the looper and then waits 50 ms on the queue, about 10 seconds in all.
        for (int i = 0; i < 200 && text == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            text = content.poll(50, TimeUnit.MILLISECONDS);
        }
        // The text doubles as the failure message; it must contain the index page's path.
        assertTrue(text, text.contains("pages/index/index"));
    }
}
