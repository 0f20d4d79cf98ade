/*
 * Writes each given file into a new zip as one entry named after the file, copying through an 8 KB
 * buffer.
 */
package com.didichuxing.omega.sdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Packs each file, under its own name, into a new zip at zipPath.
     */
    public static void zip(String[] paths, String zipPath) throws IOException {
        // An existing file at zipPath is overwritten. The stream is closed even when a copy fails,
        // which leaves a partial archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buf = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                // Only the file name is kept, so two paths with the same name make putNextEntry
                // throw a ZipException for a duplicate entry.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
