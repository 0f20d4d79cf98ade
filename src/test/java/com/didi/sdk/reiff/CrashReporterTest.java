package com.didi.sdk.reiff;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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
}
