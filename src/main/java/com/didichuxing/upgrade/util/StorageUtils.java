/*
 * Checks free space on the download partition. It uses the folder that FileUtils.getDownloadDir
 * last stored, and the data directory until that has run.
 */
package com.didichuxing.upgrade.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储空间检查
 */
public class StorageUtils {
    /** The folder downloads go to, once FileUtils made it; the data partition before that. */
    static File downloadDir;

    /**
     * Whether the partition downloads go to has at least size bytes free.
     */
    public static boolean hasEnoughSpace(long size) {
        File dir = downloadDir != null ? downloadDir : Environment.getDataDirectory();
        // getUsableSpace counts only the space this app may write to. A size of 0 or less is
        // always enough.
        return dir.getUsableSpace() >= size;
    }
}
