/*
 * Dumps the heap to a file named after the crash record when the crash, or any throwable in its
 * cause chain, is an OutOfMemoryError, zips that dump and renames the archive to a timestamped
 * name in the storage directory.
 */
package com.didichuxing.alpha.crash;

import android.os.Debug;

import com.didichuxing.omega.sdk.common.record.CrashRecord;
import com.didichuxing.omega.sdk.common.record.FileUtils;
import com.didichuxing.omega.sdk.common.utils.OmegaLog;
import com.didichuxing.omega.sdk.common.utils.ZipUtils;

import java.io.File;

public class OomDumper {

    // Dumps the heap on an OutOfMemoryError and keeps it only as a zip archive.
    public static void handleOom(Thread t, Throwable e, CrashRecord info) {

        if (!isOutOfMemory(e)) {
            return;
        }

        File hprof = new File(FileUtils.getStorageDirectory(),
                "oom_" + info.getRecordId() + ".hprof");
        String hprofPath = hprof.getAbsolutePath();
        String zipPath = hprofPath + ".zip";
        try {
            long start = System.nanoTime();
            Debug.dumpHprofData(hprofPath);
            // Integer division turns nanoseconds into whole milliseconds, for example
            // 2,500,000,000 ns becomes 2500 ms.
            long hprofCostTime = (System.nanoTime() - start) / 1000000;

            start = System.nanoTime();
            ZipUtils.zip(new String[]{hprofPath}, zipPath);
            long zipCostTime = (System.nanoTime() - start) / 1000000;
            File oom = new File(FileUtils.getStorageDirectory(),
                    "omega_oom_" + System.currentTimeMillis() + "_" + info.getRecordId() + "_" + info.getSuffix());
            new File(zipPath).renameTo(oom);
        } catch (Throwable ex) {
            // Dump, zip or rename failures are only logged, so the caller's crash handling is not
            // interrupted.
            OmegaLog.logDebug("handle oom fail!");
        } finally {
            // Runs on success and failure alike, so the uncompressed dump never outlives this
            // call.
            if (hprof.exists()) {
                hprof.delete();
            }
        }
    }

    private static boolean isOutOfMemory(Throwable t) {
        while (t != null) {
            // Requires the exact class, so subclasses of OutOfMemoryError are not matched.
            if (t.getClass().equals(OutOfMemoryError.class)) {
                return true;
            }
            t = t.getCause();
        }
        return false;
    }
}
