package com.didichuxing.upgrade.util;

import android.os.Environment;

/**
 * 存储空间检查
 */
public class StorageUtils {
    /**
     * Whether the data partition has at least size bytes free.
     */
    public static boolean hasEnoughSpace(long size) {
        return Environment.getDataDirectory().getUsableSpace() >= size;
    }
}
