/*
 * Manages the upgrade download folder under the app's private files directory, and the files in
 * it. It creates and deletes them, makes an apk world readable, and checks a file's MD5 against an
 * expected value. Every path goes through getDownloadDir, which also records the folder in
 * StorageUtils.downloadDir so that the free-space check measures the same partition. checkMd5
 * builds on getFileMd5, which streams the file and always closes it.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 升级文件操作
 */
public class FileUtils {

    /**
     * The folder downloads and apks go to, created when missing.
     */
    public static File getDownloadDir(Context context) {
        // Lives under getFilesDir, the app's internal storage. Each call re-creates the folder if
        // something deleted it.
        File dir = new File(context.getFilesDir(), "upgrade");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Shared with StorageUtils.hasEnoughSpace, which measures the data partition until this
        // has run.
        StorageUtils.downloadDir = dir;
        return dir;
    }

    /**
     * Lower-case hex md5 of the file's content, or null when it can't be read.
     */
    public static String getFileMd5(File file) {
        // A missing path or a directory returns null at once, and checkMd5 then reports a
        // mismatch.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 8 KB at a time, so a large apk is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
                // and prints "ff". The 16 digest bytes give 32 hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("UpgradeSDK_File", "md5 failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean checkMd5(String md5, File file) {
        // An empty expected value never matches. A null digest makes equalsIgnoreCase false, so an
        // unreadable file fails too. Case is ignored, so an upper-case expected value still
        // matches.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(getFileMd5(file));
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the apk an earlier upgrade left under the package's name.
     */
    public static void deleteOldApk(Context context, String packageName) {
        // The apk is named packageName plus ".apk" in the download folder; nothing happens if it
        // is absent.
        deleteFile(new File(getDownloadDir(context), packageName + ".apk"));
    }

    public static File createFile(Context context, String name) {
        File file = new File(getDownloadDir(context), name);
        try {
            // An existing file is returned as is, with its old content kept.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            Logger.error("UpgradeSDK_File", "create failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The installer runs in another process, so the apk is made world readable.
     */
    public static void setApkReadable(Context context, String path) {
        // Passing false as the second argument grants read access to everyone, not just the owner.
        new File(path).setReadable(true, false);
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
