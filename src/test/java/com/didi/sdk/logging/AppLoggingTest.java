/*
 * AppHost.start runs the app's initializers. CxLogger lines then land in ShadowLog under the
 * "CxLog" tag with their level kept and the module name at the front of the message. The second
 * test writes an Apollo toggle file and runs LogDebugInitializer again so each line is also
 * written a second way. Its finally block turns the toggle off and reruns the initializer so later
 * tests see one line per call.
 */
package com.didi.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.framework.init.initializers.LogDebugInitializer;
import com.didichuxing.apollo.sdk.Apollo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's log lines (CxLogger, set up at start by LogDebugInitializer) go through the logging
 * SDK's logger, which keeps lines at or above LogConfig's level.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoggingTest {

    /**
     * Matches by substring, because each message carries the module name before the logged text.
     */
    private static List<ShadowLog.LogItem> lines(String text) {
        List<ShadowLog.LogItem> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CxLog")) {
            if (item.msg != null && item.msg.contains(text)) {
                found.add(item);
            }
        }
        return found;
    }

    @Test
    public void appLogLinesReachTheLogAtInfoAndAbove() throws Exception {
        AppHost.start();
        CxLogger.getLogger().logInfo("Pay", "order 7 paid");
        CxLogger.getLogger().logError("Pay", "order 8 failed");

        List<ShadowLog.LogItem> info = lines("order 7 paid");
        assertEquals(1, info.size());
        assertEquals(Log.INFO, info.get(0).type);
        // The module name passed as the first argument leads the message.
        assertTrue(info.get(0).msg.startsWith("Pay"));
        assertEquals(Log.ERROR, lines("order 8 failed").get(0).type);
    }

    /**
     * Writes the toggle JSON to the Apollo file in the app's files directory. It then sets the
     * file's modification time to the given stamp, so the later "false" write carries a larger
     * time than the "true" one.
     */
    private static void writeToggle(Application app, String enable, long stamp) throws Exception {
        File file = new File(app.getFilesDir(), Apollo.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"cxyx_toolkit_log_force_debug\":{\"allow\":true,\"params\":{\"enable\":\""
                    + enable + "\"}}}").getBytes(StandardCharsets.UTF_8));
        }
        file.setLastModified(stamp);
    }

    @Test
    public void forceDebugToggleAddsTheAppsOwnLogcatLine() throws Exception {
        Application app = AppHost.start();
        // the start runs each initializer once per process: run the log one again, as a start
        // with the toggle on would
        writeToggle(app, "true", 4000000L);
        new LogDebugInitializer().initialize(app);
        try {
            CxLogger.getLogger().logWarn("Pay", "order 9 slow");

            // the logging SDK's line plus the toolkit's own logcat line
            List<ShadowLog.LogItem> warn = lines("order 9 slow");
            // One warn call yields two lines; their order is not checked beyond both being WARN.
            assertEquals(2, warn.size());
            assertEquals(Log.WARN, warn.get(0).type);
            assertEquals(Log.WARN, warn.get(1).type);
        } finally {
            // Runs in finally so the toggle is switched off and applied again even when an
            // assertion above fails.
            writeToggle(app, "false", 5000000L);
            new LogDebugInitializer().initialize(app);
        }
    }
}
