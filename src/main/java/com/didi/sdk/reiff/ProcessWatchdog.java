/*
 * Installs itself as the process-wide default uncaught exception handler and, on a Java crash,
 * writes a zip of JSON metadata plus recent logcat to a fixed local crash file. When constructed
 * with crashCount at least minCrashCount and no crash file present, it starts a thread that
 * streams logcat into a per-process .log file. It also starts native crash capture and stores the
 * native crash time under a key indexed by crashCount. packLocalCrash later writes the same
 * crash-file path as a zip of metadata, the .log files and the newest native dump, then deletes
 * those sources. The log directory, line count and keywordFound are static and shared by every
 * instance.
 */
package com.didi.sdk.reiff;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ProcessWatchdog implements Runnable, Thread.UncaughtExceptionHandler {

    private Context context;
    private String processName;
    private int crashCount;

    /**
     * Read by the logcat thread and the crash handler; false stops log streaming and skips crash
     * saving.
     */
    public boolean enabled = true;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static final int DEFAULT_LOG_LINES = 1000;
    private static int logLineCount = DEFAULT_LOG_LINES;
    /**
     * Written by readLogcat and read by getLogcatForError's retry loop.
     */
    private static boolean keywordFound = false;
    private static File rootDir;
    private int minCrashCount = 1;
    private static int maxLogFiles = 3;

    /**
     * The whole body sits in a catch-all, so a failure partway leaves the later steps, including
     * handler installation, undone without any error reaching the caller.
     */
    ProcessWatchdog(Context context, String processName, int crashCount) {
        this.context = context;
        this.crashCount = crashCount;
        this.processName = processName;
        try {
            Log.i("CrashGather", "CrashGather: processName - " + this.processName);
            // With minCrashCount 1, a crashCount of 0 never starts log streaming.
            if (this.crashCount >= minCrashCount && !hasJavaCrashFile(context)) {
                    Log.i("CrashGather", "CrashGather: getlogcat");
                    Thread thread = new Thread(this, "thread-logGather");
                    thread.start();
            }
            Log.i("CrashGather", "crashCount: " + this.crashCount);
            // Must run before initNativeCrash and saveNativeCrashTime, since both resolve the
            // native directory from this context.
            NativeCrashGather.setContext(context);
            //gather native crash
            NativeCrashGather.initNativeCrash();
            //记录本次启动检测到的native crash时间
            saveNativeCrashTime(context, this.crashCount);
            Log.i("CrashGather", "CrashGather: getjavacarsh");
            // The previous handler is kept so uncaughtException can pass the crash on after saving
            // it.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在java/native crash记录
     *
     * @param context
     * @return 需要补偿上报时返回true, 否则返回false
     */
    static boolean hasCrash(Context context) {
        //find nativecrash
        NativeCrashGather.setContext(context);
        long nativeCrashTimes = 0;
        // This deletes the native marker, so a later getNativeCrashTime in the same run sees 0; -1
        // on error is not above 0 and counts as no native crash.
        nativeCrashTimes = NativeCrashGather.getNativeCrashTime();
        if (nativeCrashTimes > 0) {
            Log.i("CrashGather", "isHaveCrash: haveNativeCrash");
            return true;
        }
        if (hasJavaCrashFile(context)) {
            Log.i("CrashGather", "isHaveCrash: haveJavaCrash");
            return true;
        }
        return false;
    }

    private static void saveNativeCrashTime(Context context, int crashCount) {
        try {
            SharedPreferences prefs = LaunchCrashDetector.getCrashPrefs(context);
            long nativeTime = NativeCrashGather.getNativeCrashTime();
            Log.i("CrashGather", "Nativecrash: " + nativeTime);
            // The key is the prefix, a space and the count, e.g. crashCount 2 gives
            // "native_crash_time 2"; the value is 0 when no marker was found and -1 on error.
            prefs.edit().putLong("native_crash_time " + crashCount, nativeTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getNativeCrashTimes(Context context, int maxCount) {
        try {
            SharedPreferences prefs = LaunchCrashDetector.getCrashPrefs(context);
            JSONArray jsonArray = new JSONArray();
            // Reads slots 0 to maxCount-1, with 0 for any unset slot; maxCount 4 with only slot 2
            // set gives [0,0,t,0].
            for (int i = 0; i < maxCount; ++i) {
                long time = prefs.getLong("native_crash_time " + i, 0);
                jsonArray.put(time);
            }
            return jsonArray.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "[]";
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Set before anything else so it is already true while the crash is being saved.
        CrashReporter.crashing = true;
        if (enabled) {
            saveCrashInfo(thread, ex);
        }
        // Without a previous handler the process is killed directly instead.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            exitProcess();
        }
    }

    @SuppressWarnings("all")
    private void saveCrashInfo(Thread thread, Throwable ex) {
        if (thread == null || ex == null) {
            Log.e("CrashGather", "WHY! uncaughtException got a null Throwable.");
            return;
        }
        try {
            String errorMsg;
            HashMap<String, String> dataMap = new HashMap<>();

            // Filled first, so the crash keys below replace any same-named keys that fillParams
            // adds.
            LaunchCrashDetector.fillParams(dataMap, context);

            dataMap.put("type", "0"); //0 for java crash
            dataMap.put("error_type", ex.getClass().getName());
            errorMsg = (ex.getMessage() != null) ? ex.getMessage() : "";
            dataMap.put("error_msg", errorMsg);
            dataMap.put("error_stacktrace", Log.getStackTraceString(ex));
            dataMap.put("all_stacktrace", getAllThreadStacks());
            // This may block for three 200 ms sleeps plus up to four logcat reads.
            String logcat = getLogcatForError(ex.getClass().getName());
            String data = mapToJson(dataMap);
            File file = ProcessWatchdog.getLocalCrashFile(context);
            List<Map.Entry<String, byte[]>> entries = buildZipEntries(data, logcat);
            // The crash file is replaced, not appended to.
            if (file.exists()) {
                ProcessWatchdog.deleteFileIfExists(file);
            }
            writeZip(entries, null, file);
            Log.i("CrashGather", "Save crash file:" + file.getPath()
                    + " success" + ", " + "packed " + entries.size() + " files, "
                    + "size:" + file.length() + ".");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getAllThreadStacks() {
        try {
            Map<Thread, StackTraceElement[]> tm = Thread.getAllStackTraces();
            StringBuilder builder = new StringBuilder(2048);
            for (Map.Entry<Thread, StackTraceElement[]> entry : tm.entrySet()) {
                Thread thread = entry.getKey();
                // getThreadInfo already ends with a newline, so each thread block is followed by a
                // blank line; the crashing thread is included.
                builder.append(getThreadInfo(thread)).append("\n");
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static String getThreadInfo(Thread thread) {
        StringBuilder builder = new StringBuilder(2048);
        try {
            if (thread != null) {
                builder.append("threadId： ").append(thread.getId()).append("\n");
                builder.append("name: ").append(thread.getName()).append("\n");
                builder.append("priority: ").append(thread.getPriority()).append("\n");
                if (thread.getThreadGroup() != null) {
                    builder.append("groupName: ").append(thread.getThreadGroup().getName()).append("\n");
                }
                builder.append("state: ").append(thread.getState()).append("\n");
                builder.append("stacktrace: ").append("\n");
                for (StackTraceElement element : thread.getStackTrace()) {
                    // Frames are written as method(File:line) without the class name; native
                    // frames show a negative line number.
                    builder.append("\tat ").append(element.getMethodName())
                            .append("(")
                            .append(element.getFileName())
                            .append(":")
                            .append(element.getLineNumber())
                            .append(")\n");
                }
            }
        } catch (Exception e) {
            Log.e("CrashGather", "getThreadInfo Error:" + e.getMessage());
        } catch (Throwable t) {
            // A non-Exception Throwable returns whatever was built so far.
            return builder.toString();
        }
        return builder.toString();
    }

    /**
     * 此方法可能较慢
     */
    private static String getLogcatForError(String errorType) {
        String logCat = readLogcat(logLineCount, errorType);
        //如果因为log来不及吐出来没拿到需要的log，就重试3次
        int retryTime = 0;
        if (!TextUtils.isEmpty(errorType)) {
            // After the first read, up to three more reads run 200 ms apart, stopping once
            // readLogcat sets keywordFound; an empty errorType gives a single read.
            while (retryTime < 3 && !keywordFound) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retryTime++;
                logCat = readLogcat(logLineCount, errorType);
            }
        }
        return logCat;
    }

    private static boolean hasJavaCrashFile(Context context) {
        File crashFile = getLocalCrashFile(context);
        return crashFile != null && crashFile.exists();
    }

    private static String readLogcat(int lineCount, String keyword) {
        BufferedReader logReader = null;
        StringBuilder logBuilder = new StringBuilder();  //存放logcat的StringBuilder

        // Reset on every call, so the flag reflects only this read.
        keywordFound = false;
        try {
            //logcat -t 拿最近的lineCount行日志
            logReader = openLogcatReader(lineCount, false);
            for (int i = 0; i < lineCount; ++i) {
                String line = logReader.readLine();
                if (line == null) {
                    break;
                }
                logBuilder.append(line).append("\n");
                if (!keywordFound && !TextUtils.isEmpty(keyword)) {
                    if (line.contains(keyword)) {
                        keywordFound = true;
                    }
                }
            }
        } catch (Throwable e) {
            Log.w("CrashGather", "getLogcat failed!");
        } finally {
            if (logReader != null) {
                try {
                    logReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return logBuilder.toString();
    }

    static File packLocalCrash(Context context) {
        try {
            File localCrashFile = getLocalCrashFile(context);
            // getLocalCrashFile never returns null, so this branch always runs.
            if (localCrashFile != null) {
                Log.i("CrashGather", "getLocatZip: ");
                HashMap<String, String> dataMap = new HashMap<>();

                dataMap.put("type", "1"); //1 for local crash
                // Stored as a JSON array string, e.g. "[0,0,0,0]", which mapToJson then embeds as
                // a string value, not a nested array.
                dataMap.put("native_crash_time", getNativeCrashTimes(context, 4));

                LaunchCrashDetector.fillParams(dataMap, context);
                Log.i("CrashGather", "getLocatZip: " + dataMap);
                String data = mapToJson(dataMap);
                List<Map.Entry<String, byte[]>> entries = buildZipEntries(data, null);
                List<File> crashFiles = getCrashFiles(context);
                // Writes to the same path saveCrashInfo uses, so any Java crash zip there is
                // replaced by this one.
                ProcessWatchdog.writeZip(entries, crashFiles, getLocalCrashFile(context));
                // The sources are removed after zipping, leaving the zip as their only copy.
                ProcessWatchdog.deleteLogFiles(context);
                NativeCrashGather.clearNativeFiles();
            }
            return localCrashFile;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    static List<File> getCrashFiles(Context context) {
        List<File> files = getLogFiles(context);
        File nativeCrashFile = NativeCrashGather.getLatestDumpFile();
        if (nativeCrashFile != null) {
            files.add(nativeCrashFile);
        }
        return files;
    }

    static List<File> getLogFiles(Context context) {
        List<File> fileList = new ArrayList<>();
        try {
            File dir = getLogDir(context);
            if (dir != null && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file != null && file.getName().endsWith(".log")) {
                        fileList.add(file);
                    }
                    // Checked after each add against maxLogFiles * 2 = 6, so the loop stops once 7
                    // .log files are collected.
                    if (fileList.size() > maxLogFiles * 2) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileList;
    }

    static void deleteLogFiles(Context context) {
        try {
            File dir = getLogDir(context);
            if (dir != null && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file != null && file.getName().endsWith(".log")) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    private void writeLogcatFile(Context context, String processName, int count) {
        RandomAccessFile raf = null;
        BufferedReader logReader = null;
        Process process = null;
        try {
            Log.i("CrashGather", "logcatWriteFile: start");
            // "rws" writes each line through to storage, and setLength(0) drops the previous run's
            // log.
            raf = new RandomAccessFile(getLogFile(context, processName), "rws");
            raf.setLength(0);
            // 持续读取logcat并写入文件
            process = execLogcat(logLineCount, true);
            logReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String line = logReader.readLine();
            int i = 0;
            // The loop ends when enabled turns false, the stream ends (null) or an empty line
            // arrives.
            while (enabled && !TextUtils.isEmpty(line)) {
                raf.write((line + "\n").getBytes());
                line = logReader.readLine();
                i++;
            }
            Log.i("CrashGather", "logcatWriteFile: line :" + i);
        } catch (Throwable e) {
            Log.w("CrashGather", "logcatWriteFile failed!");
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (logReader != null) {
                try {
                    logReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static BufferedReader openLogcatReader(int maxLines, boolean tail) throws IOException {
        Process logProcess = execLogcat(maxLines, tail);
        return new BufferedReader(new InputStreamReader(logProcess.getInputStream()), 8192);
    }

    private static Process execLogcat(int maxLines, boolean tail) throws IOException {
        List<String> commandLine = new ArrayList<>();
        commandLine.add("logcat");
        // E.g. maxLines 1000 and tail true on API 23 gives "logcat -T 1000 -v threadtime";
        // maxLines 0 or less gives "logcat -v threadtime".
        if (maxLines > 0) {
            if (tail && Build.VERSION.SDK_INT > 21) {
                //logcat -T 捕获崩溃前的Log
                commandLine.add("-T");
            } else {
                commandLine.add("-t");
            }
            commandLine.add(String.valueOf(maxLines));
        }
        commandLine.add("-v");
        commandLine.add("threadtime");
        String cmdLine[] = commandLine.toArray(new String[commandLine.size()]);
        return Runtime.getRuntime().exec(cmdLine);
    }

    private static List<Map.Entry<String, byte[]>> buildZipEntries(String metaData, String logData) {
        // Entry names are fixed, "0.json" then "1.log"; a null or empty part is left out, so a
        // null logData yields only the metadata entry.
        List<Map.Entry<String, byte[]>> results = new LinkedList<>();
        if (!TextUtils.isEmpty(metaData)) {
            results.add(new AbstractMap.SimpleEntry<>("0.json", metaData.getBytes()));
        }
        if (!TextUtils.isEmpty(logData)) {
            results.add(new AbstractMap.SimpleEntry<>("1.log", logData.getBytes()));
        }
        return results;
    }

    private static String mapToJson(Map<String, String> map) {
        try {
            // A null or empty map, or a JSON failure, all give "{}".
            if (map == null || map.size() == 0) {
                return "{}";
            }
            JSONObject jsonObject = new JSONObject();
            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
            return jsonObject.toString();
        } catch (Exception ex) {
            Log.w("CrashGather", "map2Json fail!");
        }
        return "{}";
    }

    static File getLocalCrashFile(Context context) {
        // The single path shared by the Java crash zip and the packed local crash zip.
        return new File(getLogDir(context), "omega_lc");
    }

    private static File getLogFile(Context context, String fileName) {
        // Each process gets its own "<sanitized process name>.log" file in the log directory.
        return new File(getLogDir(context), LaunchCrashDetector.sanitizeProcessName(fileName) + ".log");
    }

    private static File getLogDir(Context context) {
        // Cached after the first call, so the first context decides the directory for all later
        // calls.
        if (rootDir == null) {
            File dir = null;
            try {
                dir = context.getExternalFilesDir("omega_launch");
            } catch (Throwable e) {
                Log.e("CrashGather", "getExternalFilesDir fail", e);
            }
            if (dir == null) {
                rootDir = context.getFilesDir();
            } else {
                // From API 19 the app's external files directory needs no permission; below that
                // it is used only when both read and write permissions are granted, otherwise
                // internal storage is used.
                if (Build.VERSION.SDK_INT >= 19) {
                    rootDir = dir;
                } else {
                    //api18以下需要申请WRITE_EXTERNAL_STORAGE权限，否则与外存相关的操作会抛出异常
                    try {
                        boolean isAllowRead = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        boolean isAllowWrite = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        if (isAllowRead && isAllowWrite) {
                            rootDir = dir;
                        } else {
                            rootDir = context.getFilesDir();
                        }
                    } catch (Throwable e) {
                        rootDir = context.getFilesDir();
                    }
                }
            }
        }
        return rootDir;
    }


    @SuppressWarnings("all")
    private static void writeZip(List<Map.Entry<String, byte[]>> entries, List<File> files, File out) {
        ZipOutputStream zipOut = null;
        try {
            // Metadata entries go in before the files; an IOException is logged and swallowed,
            // which can leave a partial zip.
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
            writeEntries(entries, zipOut);
            addFilesToZip(files, zipOut);
        } catch (IOException e) {
            Log.e("CrashGather", "Zip files error!");
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    Log.e("CrashGather", "Zip files error!");
                }
            }
        }
    }

    private static void writeEntries(List<Map.Entry<String, byte[]>> entries, ZipOutputStream zipOutputStream) throws IOException {
        if (entries != null && entries.size() > 0) {
            byte[] data;
            String filePath;
            for (Map.Entry<String, byte[]> entry : entries) {
                filePath = entry.getKey();
                data = entry.getValue();
                ZipEntry zip = new ZipEntry(filePath);
                zipOutputStream.putNextEntry(zip);
                zipOutputStream.write(data);
                zipOutputStream.closeEntry();
            }
        }
    }

    private static void addFilesToZip(List<File> files, ZipOutputStream zipOutputStream) throws IOException {
        if (files != null && files.size() > 0) {
            FileInputStream fis = null;
            ZipEntry ze = null;
            byte[] buffer = new byte[2048];
            for (File file : files) {
                if (file != null && file.exists()) {
                    Log.i("CrashGather", "fileToZip: " + file.getName());
                    fis = new FileInputStream(file);
                    try {
                        // Entries are named by the bare file name; a duplicate name makes
                        // ZipOutputStream throw, ending the zip in writeZip.
                        ze = new ZipEntry(file.getName());
                        zipOutputStream.putNextEntry(ze);
                        int length;
                        while ((length = fis.read(buffer)) != -1) {
                            zipOutputStream.write(buffer, 0, length);
                        }
                        zipOutputStream.closeEntry();
                    } finally {
                        // Each input stream is closed even when copying fails.
                        fis.close();
                    }
                }
            }
        }
    }

    public synchronized static void deleteFileIfExists(File file) {
        if (file != null) {
            // Only regular files are deleted; a directory at this path is left in place.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    private static void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs after killProcess, exiting with code 10.
        System.exit(10);
    }

    @Override
    public void run() {
        // Body of the "thread-logGather" thread started by the constructor.
        writeLogcatFile(context, processName, crashCount);
    }
}
