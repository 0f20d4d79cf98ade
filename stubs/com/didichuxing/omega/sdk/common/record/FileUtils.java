package com.didichuxing.omega.sdk.common.record;

import java.io.File;

/**
 * Stand-in for the telemetry SDK's record storage (not served): the folder its records are kept
 * in: the JVM's temp folder.
 */
public class FileUtils {
    private static final File storageDirectory = new File(System.getProperty("java.io.tmpdir"));

    public static File getStorageDirectory() {
        storageDirectory.mkdirs();
        return storageDirectory;
    }
}
