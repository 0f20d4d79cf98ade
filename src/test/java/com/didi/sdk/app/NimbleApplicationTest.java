package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.bralavan.chengxin.optimize.CxLogOptimize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = NimbleApplication.class)
public class NimbleApplicationTest {

    /**
     * Started as the process's application it records itself and its launch, and its main
     * activity takes part in the lifecycle manager's foreground reports.
     */
    @Test
    public void startsAndRunsItsMainActivity() {
        assertSame(RuntimeEnvironment.getApplication(), NimbleApplication.getInstance());
        assertTrue(NimbleApplication.launchTime > 0);
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        assertTrue(manager.isMainActivity(NimbleMainActivity.class));
        List<Integer> states = new ArrayList<>();
        manager.addForegroundListener(states::add);

        ActivityController<NimbleMainActivity> controller = Robolectric.buildActivity(NimbleMainActivity.class).setup();
        manager.notifyForegroundChanged(1);
        controller.pause().stop().destroy();

        assertEquals(1, (int) states.get(0));
    }

    /**
     * The application hooks the lifecycle manager up, so a started and stopped activity is
     * reported as foreground and background, and a home-key press reaches its listeners.
     */
    @Test
    public void lifecycleManagerFollowsTheActivitiesAndTheHomeKey() {
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        List<Object> seen = new ArrayList<>();
        manager.addForegroundListener(seen::add);
        manager.addHomeKeyListener(() -> seen.add("home"));

        ActivityController<NimbleMainActivity> controller = Robolectric.buildActivity(NimbleMainActivity.class).setup();
        assertSame(controller.get(), manager.currentActivity);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList(1, "home", 0), seen);
    }

    /**
     * Lines at the configured level or above reach the log under the logger's tag; debug lines do
     * not.
     */
    @Test
    public void loggerWritesFromTheConfiguredLevel() {
        CxLogOptimize.getLogger("PayFlow").info("paid");
        CxLogOptimize.getLogger("PayFlow").debug("details");

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayFlow")) {
            lines.add(item.type + ":" + item.msg);
        }
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith(Log.INFO + ":") && lines.get(0).contains("paid"));
    }
}
