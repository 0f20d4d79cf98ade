/*
 * delete clears folder contents depth first but reports only whether the top path itself was
 * removed.
 */
package com.didi.mait.sdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the module SDK's file helpers (com.didi.mait, not served).
 */
public class FileUtils {

    /** Deletes a file or a whole folder. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean copyFile(String src, String dst) {
        try {
            File target = new File(dst);
            target.getParentFile().mkdirs();
            Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", "copyFile failed: " + e);
            return false;
        }
    }
}
