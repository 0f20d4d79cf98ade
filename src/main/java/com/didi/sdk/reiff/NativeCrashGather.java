/*
 * Loads a native crash-capture library once, when the class is first used, and manages the
 * directory where native crash marker and dump files are kept. setContext must be called before
 * any method that resolves that directory, because getCrashDir reads the stored context.
 * initNativeCrash passes the directory path to native code. getNativeCrashTime consumes the marker
 * file and returns its time, getLatestDumpFile picks the newest dump, and clearNativeFiles empties
 * the directory. The directory is resolved once and then cached in a static field.
 */
package com.didi.sdk.reiff;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class NativeCrashGather {

    private final static String TAG = "NativeCrashGather";

    /**
     * Null until the first getCrashDir call, then fixed for the life of the process.
     */
    private static File crashDir;
    /**
     * True only if loadLibrary succeeded; initNativeCrash clears it so native init runs at most
     * once.
     */
    private static boolean libLoaded;
    private static Context appContext;

    static {
        // Catching Throwable covers UnsatisfiedLinkError, so a missing library leaves the class
        // usable with native init skipped instead of failing class initialization.
        try {
            //init omg native crash sdk
            System.loadLibrary("omgcrashcapture");
            libLoaded = true;
            Log.i(TAG, "load omg crash lib success!");
        } catch (Throwable e) {
            libLoaded = false;
            Log.i(TAG, "load omg crash lib fail:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 初始化Native Crash SO库
     */
    public static void initNativeCrash() {
        if (libLoaded) {
            // Cleared before the native call, so a throwing nativeCrashInit is not retried on
            // later calls.
            libLoaded = false;   //只初始化一次
            try {
                // A null appContext makes getCrashDir throw; the catch below absorbs it.
                nativeCrashInit(getCrashDir().getAbsolutePath(), 1);
            } catch (Throwable e) {
                Log.e(TAG,"native crash so load failed! new bp");
            }
        }
    }

    /**
     * 获取上一次 native crash 发生时间，并且删除记录
     *
     * @return 发生时间；没有记录时为0，出错时为-1
     */
    public static long getNativeCrashTime() {
        File file = null;
        try {
            file = getCrashDir();
            if (file != null && file.exists()) {
                // If listFiles returns null, the loop throws, and the catch returns -1.
                for (File f : file.listFiles()) {
                    if ("native.crashed".equals(f.getName())) {
                        Log.i(TAG, "lauching native crash detected!");
                        // The timestamp is read before the delete because deleting the marker
                        // loses it; once deleted, later calls in the same run return 0.
                        long time = f.lastModified();
                        if (!f.delete()) {
                            Log.e(TAG, "delete native crash file flag failed:" + f.getAbsolutePath());
                        }
                        return time;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * 获取最后一个Dump文件
     */
    public static File getLatestDumpFile() {
        File latestFile = null;
        File file = null;
        try {
            file = getCrashDir();
            if (file == null || !file.exists()) {
                return null;
            }
            for (File f : file.listFiles()) {
                // Matches any name ending in these three letters, not only a ".dmp" extension.
                if (f.getName().endsWith("dmp")) {
                    // Strict comparison, so when two dumps share a timestamp the first one listed
                    // is kept.
                    if (latestFile == null || latestFile.lastModified() < f.lastModified()) {
                        latestFile = f;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latestFile;
    }

    /**
     * 清理所有Dump文件
     */
    public static void clearNativeFiles() {
        File file = null;
        try {
            file = getCrashDir();
            if (file == null || !file.exists()) {
                return;
            }
            // Deletes every entry, including the marker file, not only dumps.
            for (File f : file.listFiles()) {
                Log.i(TAG, "delNativeFiles: " + f.getName());
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取存储native crash文件的目录
     */
    private static File getCrashDir() {
        if (crashDir == null) {
            File dir = null;
            try {
                dir = appContext.getExternalCacheDir();
                if (dir != null) {
                    dir = new File(dir, "alpha_nc");//存放在sdcard的cache中
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }
            } catch (Throwable e) {
            }
            // Falls back to the internal cache directory when external storage is unavailable or
            // threw; a null appContext throws here, outside the try.
            if (dir == null) {
                crashDir = appContext.getCacheDir();
            } else {
                crashDir = dir;
            }
        }
        return crashDir;
    }

    private static native int nativeCrashInit(String path, int mode);

    private static native int nativeCrashUnInit(String path, int mode);

}
