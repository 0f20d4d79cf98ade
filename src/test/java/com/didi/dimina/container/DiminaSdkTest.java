/*
 * Drives the SDK end to end under Robolectric. initSdk starts the host application and runs
 * DiminaSdk.init, and the other test classes call it and idleUntil as shared setup. The lifecycle
 * test checks what init registered and loads a config through initWithCallback. It then creates a
 * mina via MinaRegistry, launches it while pumping the main looper, and destroys it. A listener
 * must see create, config and destroy in that order. A second test shows initWithCallback
 * reporting failure for a config with no app info set.
 */
package com.didi.dimina.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.AppHost;
import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.jsbridge.DMWebViewJSModule;
import com.didi.dimina.container.monitor.EventBus2;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.webview.FusionEngine;
import com.didi.dimina.webview.resource.offline.OfflineBundleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SDK init, config load and a mina's create, launch and destroy through the SDK's entry points. */
@RunWith(RobolectricTestRunner.class)
public class DiminaSdkTest {

    /**
     * Returns the application so callers can build a DMConfig on it; the lifecycle test checks
     * that init stores this same instance as the app context.
     */
    public static Application initSdk() throws Exception {
        Application app = AppHost.start();
        DiminaSdk.SdkConfig sdkConfig = new DiminaSdk.SdkConfig();
        sdkConfig.application = app;
        sdkConfig.appSecret = "0.0.3";
        DiminaSdk.init(sdkConfig);
        return app;
    }

    /** Runs the main looper until the condition holds: bundle installs and requests run on other threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times with a 50 ms sleep, about 30 seconds in all, and returns quietly
        // on timeout, so the caller's own assert reports the failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Robolectric holds posted main-looper tasks until idle runs them, so results posted
            // back from other threads only arrive here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void initThenMinaLifecycle() throws Exception {
        Application app = initSdk();
        assertSame(app, DmContextHelper.getAppContext());
        assertSame(DMWebViewJSModule.class, FusionEngine.getModule("DMWebViewBridgeModule"));
        assertTrue(OfflineBundleManager.isEnabled());

        DMConfig config = new DMConfig(app);
        config.engineConfig.setAppInfo("mp-1", "demo", 1);
        List<String> results = new ArrayList<>();
        // The answer comes before initWithCallback returns, since results is read at index 0 right
        // after with no idling.
        DiminaSdk.initWithCallback(config, new DiminaSdk.InitCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure() {
                results.add("fail");
            }
        });
        assertEquals("ok", results.get(0));
        assertSame(config, MinaRegistry.getDefaultConfig());

        List<String> events = new ArrayList<>();
        DiminaSdk.registerEventListener(new EventBus2.EventListener() {
            // Page, resume and pause events are ignored, so the final list only covers create,
            // config and destroy.
            public void onFirstPageShow(DMMina m, DMPage p) { }
            public void onPageShow(DMMina m, DMPage p) { }
            // Each recorded event is its name plus the mina id, so the list shows both the order
            // and which mina fired.
            public void onAppConfigLoaded(DMMina m) { events.add("config" + m.id); }
            public void onMinaResume(DMMina m) { }
            public void onMinaPause(DMMina m) { }
            public void onMinaDestroy(DMMina m) { events.add("destroy" + m.id); }
            public void onMinaCreate(DMMina m) { events.add("create" + m.id); }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, config);
        assertSame(mina, MinaRegistry.getMina(mina.id));
        assertNotNull(mina.jsEngine);
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] launched = {false};
        mina.launch(null, result -> launched[0] = true);
        // No bundle server here: the install fails, and the launch still goes on.
        idleUntil(() -> launched[0]);
        assertTrue(launched[0]);
        assertNotNull(mina.messageBridge);

        MinaRegistry.destroyMina(mina.id, true);
        assertNull(MinaRegistry.getMina(mina.id));
        assertTrue(mina.isDestroyed());
        // Exact list equality means create comes before config, config before destroy, and none
        // fires twice.
        assertEquals(List.of("create" + mina.id, "config" + mina.id, "destroy" + mina.id), events);
    }

    @Test
    public void configWithoutSourceFails() throws Exception {
        Application app = initSdk();
        boolean[] failed = {false};
        // This DMConfig never gets setAppInfo, and failed is read straight after the call, so the
        // failure callback must run synchronously.
        DiminaSdk.initWithCallback(new DMConfig(app), new DiminaSdk.InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}
