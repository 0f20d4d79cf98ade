/*
 * Exercises the crash watchdog. CrashReporter checks the crash file that ProcessWatchdog locates,
 * LaunchCrashDetector counts quick launches in preferences, and the app's own start wires both
 * into the IM engine's choice of main screen. crashFile writes a file of a given size and
 * backdates it, and foreground makes the process look like a launched app on top, which the
 * detector's checks need. Static state in CrashReporter and the default uncaught-exception handler
 * outlive a test, so the crash test resets them in a finally block.
 */
package com.didi.sdk.reiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.BaseApplication;
import com.bralavan.chengxin.ui.UExceptionActivity;
import com.didi.beatles.im.access.IMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes size zero bytes, creating the parent directory first, and backdates the file by age
     * milliseconds; the content is irrelevant, since only size and age are checked.
     */
    private File crashFile(int size, long age) throws Exception {
        File file = ProcessWatchdog.getLocalCrashFile(context);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /**
     * A crash file left by a failed launch is found and checked before upload: too small, too
     * large or older than a day, it is dropped unsent.
     */
    @Test
    public void dropsCrashFilesOutOfRange() throws Exception {
        crashFile(10, 0);
        CrashReporter.reportCrash(context);
        assertFalse(ProcessWatchdog.getLocalCrashFile(context).exists());

        // 600 * 1000 = 600,000 bytes lands above the upper bound; the 100 bytes of the next case
        // are within range, so only its age rejects it.
        crashFile(600 * 1000, 0);
        CrashReporter.reportCrash(context);
        assertFalse(ProcessWatchdog.getLocalCrashFile(context).exists());

        // 25 hours back, past the one-day limit.
        crashFile(100, 25L * 60 * 60 * 1000);
        CrashReporter.reportCrash(context);
        assertFalse(ProcessWatchdog.getLocalCrashFile(context).exists());
    }

    /**
     * A fifth quick launch in the foreground with a crash left behind counts as repeated launch
     * crashes: they mark the app as crashed for its screens, until the
     * error page has been shown.
     */
    @Test
    public void repeatedLaunchCrashesMarkTheAppUntilTheErrorPage() throws Exception {
        // last_count 4 makes this launch the fifth; boot_time and recovery_show complete the state
        // the detector reads.
        LaunchCrashDetector.getCrashPrefs(context).edit()
                .putInt("last_count", 4).putLong("boot_time", 100000L)
                .putBoolean("recovery_show", true).commit();
        crashFile(100, 0);
        foreground(context);

        // The crash file and the foreground process must be in place before initialize, which
        // reads them.
        LaunchCrashDetector.initialize(context, context.getPackageName(), null, true, false);

        assertTrue(CrashReporter.isEnabled());
        assertTrue(CrashReporter.hasCrashed());
        CrashReporter.onErrorPageShown();
        assertFalse(CrashReporter.hasCrashed());
    }

    /** The process as Android starts a launched app: on top (Robolectric's host leaves it behind). */
    private static void foreground(Context context) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // processState has no setter here, so it is written through reflection.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** The app's Application, started in the foreground with the runtime's crash handler in place. */
    public static class ForegroundApp extends BaseApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // A do-nothing default handler is installed before the app's start, so an uncaught
            // exception that reaches it is swallowed instead of ending the test run.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
            try {
                // Marked foreground before super.attachBaseContext, so the app's start already
                // sees itself on top.
                foreground(base);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.attachBaseContext(base);
        }
    }

    /**
     * The app's start installs the crash watchdog and its checks: after a crash the IM engine
     * opens the error page instead of the main screen.
     */
    @Test
    @Config(application = ForegroundApp.class)
    public void afterACrashTheImEngineOpensTheErrorPage() throws Exception {
        AppHost.start();
        // The app's checks read the detector's marks.
        LaunchCrashDetector.getCrashPrefs(context).edit().putBoolean("repeat_crash", true).commit();
        assertTrue(CrashReporter.hasCrashed());
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        // The thread's uncaught exception goes to the default handler in place after the app's
        // start; join makes sure it has run before the check.
        crash.start();
        crash.join();
        try {
            assertEquals(UExceptionActivity.class, IMEngine.getInstance(context).getConfig().getMainActivityClass());
        } finally {
            // The static flag and the default handler are reset even on failure; otherwise later
            // tests in the same process would see a crashing app.
            CrashReporter.crashing = false;
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    /** The recovery page opens with its repair and close buttons. */
    @Test
    public void theRecoveryPageShowsItsButtons() {
        RecoveryActivity page = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        // The button text comes from the app's string resources, while the view ids come from this
        // package's R.
        assertEquals(context.getString(com.bralavan.chengxin.R.string.reiff_repair_btn),
                ((TextView) page.findViewById(R.id.tv_repair)).getText().toString());
        assertNotNull(page.findViewById(R.id.tv_close));
    }
}
