/*
 * Static file helpers. listFiles and readFile go through BundleFileOps, while isFileExist checks
 * the local file system and accepts either a plain path or a file: URL.
 */
package com.didi.dimina.container.util;

import android.net.Uri;

import com.didi.dimina.container.bundle.config.BundleFileOps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the bundle strategy: folder listings, and files named by path or file:// URL.
 */
public class FileUtil {

    public interface Filter<T> {
        boolean accept(T path);
    }

    /** The paths of the children of the given folders that the filter accepts. */
    public static List<String> listFiles(Filter<String> filter, String[] dirs) {
        List<String> result = new ArrayList<>();
        // Results keep the order of dirs, then the order in which BundleFileOps lists each folder,
        // so a folder given twice is listed twice.
        for (String dir : dirs) {
            for (File child : BundleFileOps.listFiles(dir)) {
                if (filter.accept(child.getPath())) {
                    result.add(child.getPath());
                }
            }
        }
        return result;
    }

    public static boolean isFileExist(String pathOrUrl) {
        return pathOrUrl != null && new File(toPath(pathOrUrl)).isFile();
    }

    /** The text of a mina's bundle file; a file that can't be read is reported and gives "". */
    public static String readFile(int minaIndex, String path) {
        String content = BundleFileOps.readText(path);
        // An unreadable file is reported with the mina index and yields "", so callers can't tell
        // it apart from an empty file.
        if (content == null) {
            SagaEventReporter.reportReadFileError(minaIndex, "FileUtil", path, "unreadable");
            return "";
        }
        return content;
    }

    private static String toPath(String pathOrUrl) {
        return pathOrUrl.startsWith("file:") ? Uri.parse(pathOrUrl).getPath() : pathOrUrl;
    }
}
