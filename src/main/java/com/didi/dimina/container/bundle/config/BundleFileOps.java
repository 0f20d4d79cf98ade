/*
 * Wraps java.io and java.nio calls on string paths and turns IOExceptions into null, false or
 * empty results, so callers check return values instead of catching. getBaseDir fixes where
 * bundles live under the app's private files folder.
 */
package com.didi.dimina.container.bundle.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * File operations on the installed bundles.
 */
public class BundleFileOps {

    /** The bundle folder of an app under the app's files, or the root for an empty id. */
    public static File getBaseDir(Context context, String appId) {
        // For example, files folder /data/data/pkg/files with app id app1 gives
        // /data/data/pkg/files/dimina/app1.
        File root = new File(context.getFilesDir(), "dimina");
        return appId == null || appId.isEmpty() ? root : new File(root, appId);
    }

    /** The text of a file, or null when it can't be read. */
    public static String readText(String path) {
        try {
            // Reads the whole file into memory at once and decodes it as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) {
        return readText(path);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The files of a folder; empty when it holds none. */
    public static List<File> listFiles(String path) {
        List<File> files = new ArrayList<>();
        // listFiles gives null for a missing path or a plain file, which becomes an empty list
        // here.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(child);
            }
        }
        return files;
    }

    public static boolean writeFile(String path, String text) {
        File file = new File(path);
        // Parent folders are created first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean rename(String from, String to) {
        File target = new File(to);
        // The target is removed first, as File.renameTo may fail when the target exists; this
        // delete only succeeds for a file or an empty folder.
        target.delete();
        return new File(from).renameTo(target);
    }

    /** The names of the entries of a folder; empty when it has none. */
    public static List<String> listChildNames(String path) {
        List<String> names = new ArrayList<>();
        String[] children = new File(path).list();
        if (children != null) {
            for (String child : children) {
                names.add(child);
            }
        }
        return names;
    }

    public static boolean canDelete(String path) {
        // Checks existence only; permissions are not tested.
        return new File(path).exists();
    }

    public static void deleteDir(String path) {
        delete(path, false);
    }

    public static void deleteFile(String path, boolean keepSelf) {
        delete(path, keepSelf);
    }

    /** Deletes a file or a folder with all it holds; keepSelf keeps the folder itself. */
    public static void delete(String path, boolean keepSelf) {
        File file = new File(path);
        // Children go before their folder because File.delete fails on a non-empty folder. For a
        // plain file listFiles is null, so only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath(), false);
            }
        }
        // keepSelf applies only at the top level, since nested folders are always removed;
        // keepSelf true therefore empties the folder and leaves it in place.
        if (!keepSelf) {
            file.delete();
        }
    }
}
