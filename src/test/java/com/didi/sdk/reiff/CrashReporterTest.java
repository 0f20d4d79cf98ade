package com.didi.sdk.reiff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

        crashFile(600 * 1000, 0);
        CrashReporter.reportCrash(context);
        assertFalse(ProcessWatchdog.getLocalCrashFile(context).exists());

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
        LaunchCrashDetector.getCrashPrefs(context).edit()
                .putInt("last_count", 4).putLong("boot_time", 100000L)
                .putBoolean("recovery_show", true).commit();
        crashFile(100, 0);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        LaunchCrashDetector.initialize(context, context.getPackageName(), null, true, false);

        assertTrue(CrashReporter.isEnabled());
        assertTrue(CrashReporter.hasCrashed());
        CrashReporter.onErrorPageShown();
        assertFalse(CrashReporter.hasCrashed());
    }
}
