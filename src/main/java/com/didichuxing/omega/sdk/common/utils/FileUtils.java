/*
 * Helpers for the SDK's on-device files: choosing and creating a storage directory, measuring and
 * deleting file trees, and age-based or name-based cleanup. Apart from deleteRecursively, tree
 * walks use an explicit LinkedList stack rather than recursion. The list-based delete methods
 * share one traversal that orders every descendant before its ancestors, so a directory's turn
 * comes only after its contents. deleteFilesOlderThan and deleteFilesUnusedSince add per-entry age
 * tests through deleteIfModifiedBefore and deleteIfUnusedSince. buildFileTree links FileNode
 * objects level by level, then sizes them bottom-up, using calculateSize for the deepest level.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didichuxing.omega.sdk.common.model.FileNode;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

public class FileUtils {
    /**
     * Picks the location by storage state and SDK level. With external media mounted, above API 28
     * it uses the app's external files dir, and otherwise the public external directory. Without
     * external media it uses a subfolder of the internal files dir. A null or empty path means the
     * base dir itself. It returns null when ctx is null on a branch that needs it, and the mkdirs
     * result is not checked, so the returned dir may not exist.
     */
    public static File getStorageDir(Context ctx, @Nullable String path) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT > 28) {
                // getExternalFilesDir takes null, not "", to mean the root of the app's external
                // files dir.
                dir = ctx == null ? null : ctx.getExternalFilesDir(TextUtils.isEmpty(path) ? null : path);
            } else {
                dir = Environment.getExternalStoragePublicDirectory(TextUtils.isEmpty(path) ? "" : path);
            }
        } else {
            dir = ctx == null ? null : new File(ctx.getFilesDir(), TextUtils.isEmpty(path) ? "" : path);
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only prints an IOException from close, so callers in finally blocks need no try of their
     * own.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除整个文件或文件夹
     */
    public static void deleteRecursively(File file) {
        // 如果文件不存在直接返回
        if (!file.exists()) {
            return;
        }

        // 如果是文件，直接删除；如果是目录，递归删除
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles yields null on an I/O error; the directory is then not emptied, and the
            // delete below fails if it still has content.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }

        // 删除当前文件或空目录
        file.delete();
    }

    /**
     * 统计文件大小
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long calculateSize(File targetLocation) {
        // Stack of directories still to scan; subdirectories are pushed rather than recursed into,
        // so deep trees don't grow the call stack.
        final LinkedList<File> files = new LinkedList<>();
        long result = 0;
        // Any exception stops the walk and returns the bytes counted so far.
        try {
            if (!targetLocation.exists()) {
                String msg = targetLocation + " does not exist";
                return 0L;
            }

            if (!targetLocation.isDirectory()) {
                // A plain file's size is its own length; a directory's size is the sum of all
                // non-directory lengths beneath it.
                return targetLocation.length();
            }

            files.push(targetLocation);
            while (!files.isEmpty()) {
                final File[] childrenFiles = files.pop().listFiles();
                if (childrenFiles == null) {
                    continue;
                }

                for (final File childFile : childrenFiles) {
                    if (!childFile.isDirectory()) {
                        result += childFile.length();
                    } else {
                        files.push(childFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a FileNode tree expanded at most deep levels below file, with a size on each node.
     * Phase one keeps a stack of levels, each holding the children of the directories one level
     * up. It pushes until deep levels exist or a level comes out empty. Phase two pops from the
     * deepest level up. That level is sized with calculateSize, so unexpanded subdirectories still
     * report their full size, and each higher directory sums its children's sizes from
     * fileSizeMap. With deep <= 0 the root is returned with no children.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static FileNode buildFileTree(File file, int deep) {
        final File f = file;

        if (!f.isDirectory()) {
            FileNode parent = new FileNode(f, false);
            parent.setSize(f.length());
            return parent;
        }

        FileNode parent = new FileNode(f, true);
        // Example: deep = 2 for root/{a/b.txt (10 bytes), c.txt (5)} gives levels [root], [a,
        // c.txt], [b.txt]. Sizing pops b.txt = 10, then a = 10 and c.txt = 5, then root = 15.
        LinkedList<List<FileNode>> fileList = new LinkedList<>();
        List<FileNode> node = new ArrayList<>();
        node.add(parent);
        if (deep > 0) {
            fileList.push(node);
        }
        int count = deep;
        for (; count > 0; count--) {
            // peek, not pop, leaves each level on the stack for the sizing pass.
            List<FileNode> listFile = fileList.peek();
            if (listFile == null) {
                break;
            }
            List<FileNode> newLevelFiles = new ArrayList<>();
            for (FileNode fn : listFile) {
                File node_file = fn.file;
                if (node_file.isDirectory()) {
                    File[] childrenF = node_file.listFiles();
                    List<FileNode> files = new ArrayList<>();
                    if (childrenF != null) {
                        for (File child : childrenF) {
                            FileNode childNode = new FileNode(child, child.isDirectory());
                            childNode.parent = fn;
                            files.add(childNode);
                        }
                    }
                    fn.setChildren(files);
                    newLevelFiles.addAll(files);
                }
            }
            // Stopping here keeps an empty level off the stack, so the first level popped below
            // always has nodes.
            if (newLevelFiles.isEmpty()) {
                break;
            }
            fileList.push(newLevelFiles);
        }
        count = deep;
        Map<File, Long> fileSizeMap = new HashMap<>();
        long fileSize = 0L;
        while (!fileList.isEmpty()) {
            List<FileNode> listFile = fileList.pop();
            for (FileNode fn : listFile) {
                File node_file = fn.file;
                // count equals deep only for the first popped level, whatever depth the expansion
                // actually reached.
                if (count == deep) {
                    fileSize = calculateSize(node_file);
                } else if (node_file.isDirectory()) {
                    File[] childrenF = node_file.listFiles();
                    fileSize = 0L;
                    if (childrenF != null) {
                        for (File child : childrenF) {
                            // Relies on each child having been sized in the previous, deeper
                            // level; a child created or renamed after listing has no entry and
                            // is sized directly instead.
                            Long childSize = fileSizeMap.get(child);
                            fileSize += childSize != null ? childSize : calculateSize(child);
                        }
                    }
                } else {
                    fileSize = node_file.length();
                }
                fn.setSize(fileSize);
                // Keyed by File, which compares by path, so the parent's listFiles entries find
                // these values on the next, shallower level.
                fileSizeMap.put(node_file, fileSize);
            }
            count--;
        }
        return parent;
    }

    /**
     * 删除文件或文件夹中的内容
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void deleteFiles(List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (File targetFile : files) {
            if (!targetFile.exists()) {
                continue;
            }

            // Each target is walked depth-first, and every visited entry is pushed onto
            // sortedFiles. Example: a/{b, c/d} with listFiles order b, c visits a, c, d, b, so
            // sortedFiles holds b, d, c, a. Missing targets are skipped.
            LinkedList<File> unsortedFiles = new LinkedList<>();
            LinkedList<File> sortedFiles = new LinkedList<>();
            unsortedFiles.push(targetFile);

            while (!unsortedFiles.isEmpty()) {
                final File currentFile = unsortedFiles.pop();
                sortedFiles.push(currentFile);
                if (!currentFile.isDirectory()) {
                    continue;
                }

                final File[] children = currentFile.listFiles();
                if (children == null || children.length <= 0) {
                    continue;
                }

                for (File childFile : children) {
                    unsortedFiles.push(childFile);
                }
            }

            // Iterating from the head yields descendants before ancestors and the target last, so
            // each directory is already empty when its turn comes. Failed deletes are not
            // reported.
            Iterator<File> it = sortedFiles.iterator();
            while (it.hasNext()) {
                it.next().delete();
                it.remove();
            }
        }
    }

    /**
     * Same traversal and order as deleteFiles, but an entry is deleted only if it was modified at
     * least time milliseconds ago. A directory whose contents were not all removed stays, since
     * delete fails on a non-empty directory.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void deleteFilesOlderThan(List<File> files, long time) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (File targetFile : files) {
            if (!targetFile.exists()) {
                continue;
            }

            LinkedList<File> unsortedFiles = new LinkedList<>();
            LinkedList<File> sortedFiles = new LinkedList<>();
            unsortedFiles.push(targetFile);

            while (!unsortedFiles.isEmpty()) {
                final File currentFile = unsortedFiles.pop();
                sortedFiles.push(currentFile);

                if (!currentFile.isDirectory()) {
                    continue;
                }

                final File[] children = currentFile.listFiles();
                if (children == null || children.length <= 0) {
                    continue;
                }

                for (File childFile : children) {
                    unsortedFiles.push(childFile);
                }
            }

            Iterator<File> it = sortedFiles.iterator();
            while (it.hasNext()) {
                deleteIfModifiedBefore(it.next(), time);
                it.remove();
            }
        }
    }

    /**
     * Same as deleteFilesOlderThan, but each entry is tested by deleteIfUnusedSince on its last
     * use instead of its last modification.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void deleteFilesUnusedSince(List<File> files, long time) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (File targetFile : files) {
            if (!targetFile.exists()) {
                continue;
            }

            LinkedList<File> unsortedFiles = new LinkedList<>();
            LinkedList<File> sortedFiles = new LinkedList<>();
            unsortedFiles.push(targetFile);

            while (!unsortedFiles.isEmpty()) {
                final File currentFile = unsortedFiles.pop();
                sortedFiles.push(currentFile);

                if (!currentFile.isDirectory()) {
                    continue;
                }

                final File[] children = currentFile.listFiles();
                if (children == null || children.length <= 0) {
                    continue;
                }

                for (File childFile : children) {
                    unsortedFiles.push(childFile);
                }
            }

            Iterator<File> it = sortedFiles.iterator();
            while (it.hasNext()) {
                deleteIfUnusedSince(it.next(), time);
                it.remove();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void deleteMatchingFiles(List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (File targetFile : files) {
            // A target with no parent part, such as a bare name, is skipped.
            File dir = targetFile.getParentFile();
            if (dir == null) {
                continue;
            }
            // The file name serves as the pattern, tried first as a regular expression and then as
            // a wildcard; an invalid regex falls through to the wildcard match.
            final String pattern = targetFile.getName();
            // String.matches must match the whole name. Every matching entry, file or directory,
            // is removed with deleteRecursively.
            File[] children = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    try {
                        if (name.matches(pattern)) {
                            return true;
                        }
                    } catch (PatternSyntaxException e) {
                        // Not a valid regular expression; try the wildcard form below.
                    }
                    return WildcardMatcher.matchesWildcard(name, pattern);
                }
            });
            if (children != null && children.length > 0) {
                for (File childFile : children) {
                    deleteRecursively(childFile);
                }
            }
        }
    }

    private static void deleteIfModifiedBefore(File file, long time) {
        // lastModified returns 0 for a missing file or on error, so such entries are left alone.
        // Example: a time of one day deletes a file modified 25 hours ago and keeps one modified
        // 23 hours ago.
        long fileTime = file.lastModified();
        if (fileTime <= 0) {
            return;
        }
        if (System.currentTimeMillis() - fileTime >= time) {
            file.delete();
        }
    }

    /**
     * Requires API 21 for Os.stat, so callers must check SDK_INT first, as deleteIfUnusedSince
     * does. It returns the access time in seconds, or -1 when stat fails.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static class StatHelper {
        static long getAccessTime(String path) {
            try {
                return Os.stat(path).st_atime;
            } catch (ErrnoException e) {
                return -1L;
            }
        }
    }

    private static void deleteIfUnusedSince(File file, long time) {
        long fileModifyTime = file.lastModified();
        if (fileModifyTime <= 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (currentTime - fileModifyTime >= time) {
                file.delete();
            }
        } else {
            // st_atime is in seconds, so it is scaled to milliseconds. A failed stat gives -1000,
            // which falls back to the modification time below.
            long fileAccessTime = StatHelper.getAccessTime(file.getAbsolutePath()) * 1000;
            if (fileAccessTime <= 0) {
                fileAccessTime = fileModifyTime;
            }
            // Last use is the later of access and modification. abs makes a timestamp in the
            // future count by its distance too. Example: with time = 7 days, a file modified 30
            // days ago and accessed 10 days ago has a used time of 10 days, so it is deleted.
            long fileUsedTime = Math.abs(currentTime - Math.max(fileModifyTime, fileAccessTime));
            // Entries whose last use is more than 1095 days away from now are kept.
            if (fileUsedTime >= time && fileUsedTime <= TimeUnit.DAYS.toMillis(1095)) {
                file.delete();
            }
        }

    }

    /**
     * Appends each component in turn. A null out makes the first component a relative path:
     * joinPath(null, "a", "b") gives a/b. With no components, out is returned unchanged.
     */
    public static File joinPath(File out, String... components) {
        for (String comp : components) {
            out = out == null ? new File(comp) : new File(out, comp);
        }
        return out;
    }

}
