/*
 * Starts the app host and waits for AppStartManager to report started, since the start finishes on
 * a worker rather than on the test thread. It then checks that the stored context is the
 * application itself. It also checks that an AppStateMonitor listener sees one FOREGROUND and one
 * BACKGROUND report, each paired with the activity's simple class name, as a plain activity is set
 * up, paused and stopped.
 */
package com.didi.mapbizinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bralavan.chengxin.AppHost;
import com.didi.mapbizinterface.common.AppContextManager;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.mapbizinterface.dispatch.AppStartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Map business dispatch as the app's start brings it up (AppInitializer -> MapBizService.init on
 * its worker): once started it holds the application context and reports the app going to the
 * foreground and back as activities start and stop; a null context starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBizServiceTest {

    @Test
    public void appStartBringsUpDispatchAndAppStateReports() throws Exception {
        // a null context leaves the dispatch unstarted
        AppStartManager.getInstance().start(null);

        Application app = AppHost.start();
        // Up to 100 rounds of 50 ms sleep plus a main-looper idle, about five seconds in all, so
        // work posted back to the main thread can also finish.
        for (int i = 0; i < 100 && !AppStartManager.getInstance().started; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AppStartManager.getInstance().started);
        assertNotNull(AppContextManager.getInstance().getContext());
        assertEquals(app, AppContextManager.getInstance().getContext());

        final List<String> states = new ArrayList<>();
        // Each report is stored as "state page", matching the format of the expected list below.
        AppStateMonitor.getInstance().addListener((state, page) -> states.add(state + " " + page));
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup brings the activity to resumed, and pause then stop takes it to the background, so
        // exactly two reports are expected.
        activity.pause().stop();
        assertEquals("[FOREGROUND Activity, BACKGROUND Activity]", states.toString());
    }
}
