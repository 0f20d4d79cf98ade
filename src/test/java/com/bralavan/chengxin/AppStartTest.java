/*
 * Checks that a process start, driven through AppHost, leaves the app fully set up. The router and
 * the utility library hold the application, the cold-boot trace is open with its router-found
 * reporter, and the shared context holder is filled. The test needs the providers to have run, so
 * each assertion depends on AppHost.start having been called first.
 */
package com.bralavan.chengxin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.foundation.toolkit.TimeTracer;
import com.bralavan.chengxin.framework.init.ColdBootStatsListener;
import com.didi.drouter.api.DRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void processStartRunsTheDelegatesAndTheInitializers() throws Exception {
        Application app = AppHost.start();
        // The manifest's application class must be BaseApplication, because the delegates checked
        // below start from it.
        assertTrue(app instanceof BaseApplication);
        // BaseApplicationDelegate started the router and every AppDelegate it serves.
        assertSame(app, DRouter.getApplication());
        assertSame(app, Utils.getApp());
        // CxInitializerProvider ran the before-callback, which opened the cold-boot trace, and the
        // trace reporter was found through the router.
        assertTrue(TimeTracer.traces.containsKey("cx_app_init"));
        assertTrue(TimeTracer.reporter instanceof ColdBootStatsListener);
        // The initializers ran: the shared base holds the application.
        assertSame(app, AppContextHolder.getAppContext());
    }
}
