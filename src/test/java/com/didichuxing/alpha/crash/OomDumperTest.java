/*
 * Calls OomDumper.handleOom twice with the same fresh record id and counts the files in the
 * storage directory that carry that id. The first crash has no OutOfMemoryError in its cause chain
 * and must leave nothing; the second has one as its cause and must leave exactly one file, the
 * zipped dump rather than the raw hprof.
 */
package com.didichuxing.alpha.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.didichuxing.omega.sdk.common.record.CrashRecord;
import com.didichuxing.omega.sdk.common.record.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * An out-of-memory crash (also wrapped in another) leaves a zipped heap dump named for the record;
 * other crashes leave nothing, and the raw dump never stays.
 */
@RunWith(RobolectricTestRunner.class)
public class OomDumperTest {

    private static File[] dumps(String recordId) {
        // Matches both the zipped form, whose name holds the id between underscores, and the raw
        // "oom_<id>.hprof" path, so either left behind is counted.
        return FileUtils.getStorageDirectory().listFiles((dir, name) ->
                name.contains("_" + recordId + "_") || name.contains("oom_" + recordId + "."));
    }

    @Test
    public void outOfMemoryCrashLeavesOneZippedDump() throws Exception {
        // nanoTime makes the id unique per run, so files from earlier runs never match.
        String id = "rec" + System.nanoTime();
        OomDumper.handleOom(Thread.currentThread(), new IllegalStateException(new RuntimeException("x")),
                new CrashRecord(id, "crash"));
        assertEquals(0, dumps(id).length);

        // Robolectric's VM writes no heap dump: a file stands in at the path the dump goes to
        File hprof = new File(FileUtils.getStorageDirectory(), "oom_" + id + ".hprof");
        Files.write(hprof.toPath(), new byte[]{'J', 'A', 'V', 'A'});
        OomDumper.handleOom(Thread.currentThread(), new RuntimeException(new OutOfMemoryError()),
                new CrashRecord(id, "crash"));
        File[] dumps = dumps(id);
        assertEquals(1, dumps.length);
        assertFalse(dumps[0].getName().endsWith(".hprof"));
        assertEquals(dumps[0].getName(), true, dumps[0].getName().startsWith("omega_oom_") && dumps[0].getName().endsWith(id + "_crash"));
        // Deleted so the storage directory does not gather one dump per run.
        dumps[0].delete();
    }
}
