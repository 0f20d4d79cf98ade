/*
 * Counts successive launches of the app's chosen foreground processes and, when a launch follows
 * several that never reached a healthy state, treats it as a repeated launch crash. initialize
 * reads and bumps the shared count, then starts worker threads built from this class: a RESET task
 * that clears the count once the process survives five seconds or goes to the background, and, in
 * the main process, a task that grows a per-launch file by one byte every 100 ms as an alive-time
 * record. When the count read is four or more and ProcessWatchdog.hasCrash reports true,
 * reportCrashNow starts upload and report threads and waits on a shared latch, then the count is
 * reset and RecoveryActivity may be opened. All state sits in the "app_crash" preferences and in
 * files under the app's files directory, so every process sees the same count.
 */
package com.didi.sdk.reiff;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detector which can be used to decide whether should fix the recent crash in launch proccess.
 */
public class LaunchCrashDetector implements Runnable {

    /**
     * When false, reportCrashNow starts neither the upload nor the report thread and only counts
     * the latch down for each of them.
     */
    private static boolean reportEnabled;
    /**
     * Value read from preferences in initialize, after any reset flag is consumed; it is the count
     * before this launch's increment and is handed to the ProcessWatchdog of the RESET task.
     */
    private static int launchCount;

    /**
     * Gates the ProcessWatchdog made for RESET tasks and the REPORT_INFO thread started by
     * reportCrashNow.
     */
    static boolean recoveryEnabled;

    /**
     * Only this process records boot times and may create the reset flag, and its name keys the
     * alive-time files and JSON.
     */
    private static String mainProcessName;

    /**
     * Set when the class loads, so it approximates process start on the elapsedRealtime clock that
     * is shared by every process on the device.
     */
    private static final long startTime = SystemClock.elapsedRealtime();

    /**
     * One count per branch of reportCrashNow: each branch either starts a thread whose run()
     * counts down in finally or counts down directly. It is created once per process, so once it
     * reaches zero any later await returns at once.
     */
    private static final CountDownLatch reportLatch = new CountDownLatch(2);
    /**
     * Every failure is caught and logged, so startup never sees an exception from here; the only
     * long block is startRecoveryActivity on a detected repeat crash.
     */
    public static void initialize(Context context, String mainProcess,
                                  List<String> childProcesses, boolean recoveryEnabled, boolean reportEnabled) {
        // Using class-load time rather than the current time makes a second call in the same
        // process see a gap of zero and skip the increment.
        long time = startTime;
        // The context itself: an application's base context has no application context yet.
        CrashReporter.appContext = context;
        mainProcessName = mainProcess;
        LaunchCrashDetector.recoveryEnabled = recoveryEnabled;
        LaunchCrashDetector.reportEnabled = reportEnabled;
        try {
            String procName = getCurrentProcessName(context);
            // Processes that are not in the foreground return without touching the count.
            if (!isForeground(context, procName)) {
                Log.i("ReiffHelper", "Not Foreground! Skiped the process: [" + procName + "]");
                return;
            }
            // A process counts only if it is the main process or listed in childProcesses; a null
            // list admits just the main process.
            if (!TextUtils.equals(mainProcess, procName)
                    && (childProcesses == null || !childProcesses.contains(procName))) {
                Log.i("ReiffHelper", "Skiped the process: [" + procName + "]");
                return;
            }

            boolean needToIncCount;
            SharedPreferences prefs = getCrashPrefs(context);
            launchCount = prefs.getInt("last_count", 0);

            long lastBootTime = prefs.getLong("boot_time", 0L);
            Log.i("ReiffHelper", "Read " + procName + " count: " + launchCount);

            // The flag is left by a healthy earlier launch of the main process. Renaming it to a
            // unique temp name consumes it in one step, so if two processes race, only the one
            // whose rename succeeds zeroes its count.
            File file = getResetFlagFile(context, procName);
            if (file.exists()) {
                try {
                    File tempDir = file.getParentFile();
                    if (file.renameTo(File.createTempFile("tmp-flag-", ".tmp", tempDir))) {
                        // Only the local copy is zeroed; resetProcessCount already committed
                        // last_count 0 before making the flag, and the increment below writes
                        // launchCount + 1.
                        launchCount = 0;
                        Log.i("ReiffHelper", "Found reset flag and reset to 0.");
                    }

                    // remove unused tmp files.
                    File[] files = tempDir.listFiles();
                    // This sweep also deletes the file the flag was just renamed to, along with
                    // leftovers from earlier runs.
                    if (files != null) {
                        for (File f : files) {
                            String fname = f.getName();
                            if (fname.startsWith("tmp-flag-") && fname.endsWith(".tmp")) {
                                f.delete();
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.w("ReiffHelper", e);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            Log.i("ReiffHelper", "Process gap: " + (time - lastBootTime));
            // Processes whose class loads within 800 ms of the stored boot time share one launch.
            // Example: main stores 12000, a child loads at 12500, gap 500, no increment; a
            // relaunch at 30000 gives gap 18000 and the count goes up.
            if (isProcessGapLarge(time, lastBootTime)) {
                needToIncCount = true;
            } else {
                needToIncCount = false;
            }

            if (needToIncCount) {
                // Each counted launch N also stores its wall-clock start under "boot_time_N"; e.g.
                // a read count of 2 writes last_count 3 and boot_time_3. buildBootTimeJson reads
                // these back.
                editor.putBoolean("repeat_crash", false);
                editor.putLong("boot_time", time);
                editor.putInt("last_count", launchCount + 1);
                editor.putLong("boot_time_" + (launchCount + 1), System.currentTimeMillis());
                // commit writes synchronously, so a process started right after this one reads the
                // new count and boot time.
                editor.commit();
            }

            if (needToIncCount) {
                Log.i("ReiffHelper", "Increased at process [" + procName + "], count: "
                        + prefs.getInt("last_count", 0));
            } else {
                Log.i("ReiffHelper", "Skiped increasing at process [" + procName + "], count: "
                        + prefs.getInt("last_count", 0));
            }

            if (needToIncCount) {
                // The test uses the count before the increment, so it fires on the fifth unreset
                // launch: four earlier launches wrote 1, 2, 3 and 4, and the fifth reads 4.
                if (launchCount >= 4) {
                    Log.i("ReiffHelper", "to reportNow! count: " + launchCount);
                    try {
                        if (ProcessWatchdog.hasCrash(context)) {
                            // recovery_show is read before being set to true, so RecoveryActivity
                            // opens only the first time; nothing in this class sets it back to
                            // false.
                            boolean recoveryShow = prefs.getBoolean("recovery_show", false);
                            SharedPreferences.Editor editor2 = prefs.edit();
                            editor2.putBoolean("repeat_crash", true);
                            editor2.putBoolean("recovery_show", true);
                            editor2.commit();
                            // Blocks for up to three seconds while the upload and report threads
                            // run, before the count is cleared.
                            reportCrashNow(context, procName);
                            // Passing false zeroes last_count in any process and makes no flag, so
                            // the next launch starts counting from zero.
                            resetProcessCount(context, false, procName);
                            if (!recoveryShow) {
                                // startRecoveryActivity then parks this thread for an hour, so
                                // initialize does not return.
                                startRecoveryActivity(context);
                            }
                        } else {
                            resetProcessCount(context, false, procName);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every accepted process starts a RESET task; only in the main process can it create
            // the reset flag.
            new Thread(new LaunchCrashDetector(context, 1, procName), "thread-"
                    + LaunchCrashDetector.class.getName() + "-reset").start();

            if (isMainProcess(procName)) {
                new Thread(new LaunchCrashDetector(context, 4, procName), "thread-"
                        + LaunchCrashDetector.class.getName() + "-boottime").start();
            }
        } catch (Throwable t) {
            Log.w("ReiffHelper", t);
        } finally {
            Log.i("ReiffHelper", "init cost: +" + (SystemClock.elapsedRealtime() - time) + " ms");
        }
    }

    /**
     * The absolute value also treats a smaller current time as a new launch, e.g. a stored 50000
     * against 3000 after the elapsedRealtime clock restarts gives 47000, which passes.
     */
    private static boolean isProcessGapLarge(long processTime, long bootTime) {
        boolean needToIncCount;
        if (Math.abs(processTime - bootTime) >= 800) {
            needToIncCount = true;
        } else {
            needToIncCount = false;
        }
        return needToIncCount;
    }

    /**
     * Turns a process-name colon into a character fit for file names, e.g. "app:push" becomes
     * "app_push"; null becomes "unknown".
     */
    static String sanitizeProcessName(String name) {
        return name == null ? "unknown" : name.replace(':', '_');
    }

    /**
     * Tries /proc cmdline first, then the running-process list by pid, and finally the package
     * name.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        try {
            return readProcessCmdline(pid);
        } catch (Throwable t) {
            // do nothing.
        }

        try {
            List<ActivityManager.RunningAppProcessInfo> pids = ((ActivityManager) (context
                    .getSystemService(Context.ACTIVITY_SERVICE))).getRunningAppProcesses();
            if (pids != null) {
                for (ActivityManager.RunningAppProcessInfo pid2 : pids) {
                    if (pid == pid2.pid) {
                        return pid2.processName;
                    }
                }
            }
        } catch (Throwable t) {
            // do nothing.
        }

        // If both lookups fail, the package name is returned, which is the default name of the
        // main process.
        return context.getPackageName();
    }

    /**
     * ISO-8859-1 maps every byte to a char, so decoding cannot fail; trim drops the trailing NUL
     * bytes because they are below the space character. A null from readLine throws, and the
     * caller falls back.
     */
    private static String readProcessCmdline(int pid) throws Exception {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"), 32);
            return bufferedReader.readLine().trim();
        } finally {
            closeQuietly(bufferedReader);
        }
    }

    /**
     * Only an importance result of 1 counts; "not found" (0) is treated like background.
     */
    private static boolean isForeground(Context context, String procName) {
        int importance = getProcessImportance(context, procName);
        return importance == 1;
    }

    // 0: not found, 1: foreground, 2: background
    private static int getProcessImportance(Context context, String procName) {
        ActivityManager am = null;
        try {
            am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return 0;
            }

            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();

            if (runningProcesses == null) {
                return 0;
            }

            for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcesses) {
                if (!TextUtils.equals(runningProcessInfo.processName, procName)) {
                    continue;
                }

                // The first entry whose name matches decides the result; any importance other than
                // IMPORTANCE_FOREGROUND means background.
                if (runningProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 2;
                }

                // The processState field is read by reflection; a value of at most 2 counts as
                // foreground and anything higher as background. If the field is missing or
                // unreadable, the top-task check below runs instead.
                try {
                    Field fProcState = ActivityManager.RunningAppProcessInfo.class
                            .getDeclaredField("processState");
                    int processState = ((Integer) fProcState.get(runningProcessInfo)).intValue();

                    if (processState <= 2) {
                        return 1;
                    }
                    return 2;
                } catch (Throwable t) {
                    // fall back to the top task check.
                }

                // The process counts as foreground when the top activity of the first running task
                // belongs to this package.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    ActivityManager.RunningTaskInfo task = tasks.get(0);
                    String topPackageName = task.topActivity.getPackageName();

                    if (TextUtils.equals(context.getPackageName(), topPackageName)) {
                        return 1;
                    }
                }

                // A matched process that neither check confirmed is reported as background.
                return 2;
            }

        } catch (Throwable t) {
            Log.w("ReiffHelper", t);
        }

        // Reached when no process matches the name or when any call throws.
        return 0;
    }

    /**
     * Every key this class uses (last_count, boot_time, boot_time_N, report_count, repeat_crash,
     * recovery_show) lives in this one file, which all processes open in the mode given here.
     */
    static SharedPreferences getCrashPrefs(Context context) {
        int mode = 4; // Context.MODE_MULTI_PROCESS

        return context.getSharedPreferences("app_crash", mode);
    }
    /**
     * Holds the boot-time-*.dat files written by recordBootTime and deleted by clearBootTimes.
     */
    private static File getBootTimeDir(Context context) {
        return new File(context.getFilesDir(), "boot_time");
    }
    /**
     * At most three reports are sent, counted by report_count, which this class never resets. The
     * count is committed before any thread starts, so a crash during the upload still uses up an
     * attempt.
     */
    static void reportCrashNow(Context context, String procName) {
        try {
            SharedPreferences prefs = getCrashPrefs(context);
            int reportCount = prefs.getInt("report_count", 0);
            Log.i("ReiffHelper", "report_count: " + reportCount);
            if (reportCount >= 3) { // max report count.
                return;
            }
            prefs.edit().putInt("report_count", reportCount + 1).commit();
            Log.i("ReiffHelper", "report now");

            // Each branch must lead to exactly one countDown, from the thread's finally block or
            // directly, or the await below would wait out its full timeout.
            if (reportEnabled) {
                new Thread(new LaunchCrashDetector(context, 2, procName),
                        "thread-" + LaunchCrashDetector.class.getName()).start();
            } else {
                reportLatch.countDown();
            }
            if (recoveryEnabled && reportEnabled) {
                new Thread(new LaunchCrashDetector(context, 3, procName), "thread-"
                        + LaunchCrashDetector.class.getName() + "-reportInfo").start();
            } else {
                reportLatch.countDown();
            }
            // A timeout result is ignored; after three seconds the caller goes on to reset the
            // count whether or not the threads have finished.
            reportLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Task codes passed to the private constructor and chosen in run().
     */
    private static final int RESET = 1;
    private static final int UPLOAD = 2;
    private static final int REPORT_INFO = 3;
    private static final int RECORD_BOOT_TIME = 4;

    private final int taskType;
    private final ProcessWatchdog guard;
    private final String processName;
    private final long createTime;

    private Context context;
    /**
     * Each worker thread gets its own instance. createTime marks the start of the five-second
     * reset window and the ten-second recording window. Only RESET tasks with recovery enabled get
     * a ProcessWatchdog, and it reads the static launchCount, so initialize must read preferences
     * first.
     */
    private LaunchCrashDetector(Context context, int taskType, String processName) {
        this.context = context;
        this.taskType = taskType;
        this.processName = processName;
        createTime = SystemClock.elapsedRealtime();

        if (taskType == RESET) {
            this.guard = recoveryEnabled ? new ProcessWatchdog(context, processName, launchCount) : null;
        } else {
            this.guard = null;
        }
    }
    /**
     * The finally block counts the shared latch down for every task type, including the RESET and
     * RECORD_BOOT_TIME threads started by initialize.
     */
    @Override
    public void run() {
        try {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                android.os.Process.setThreadPriority(-2);   // THREAD_PRIORITY_FOREGROUND
            }

            switch (this.taskType) {
                case RESET:
                    checkAndReset();
                    break;

                case RECORD_BOOT_TIME:
                    recordBootTime();
                    break;

                case UPLOAD:
                    uploadCrash();
                    break;

                case REPORT_INFO:
                    CrashReporter.reportCrash(context);
                    break;

                default:
                    break;
            }
        } catch (Throwable t) {
            Log.w("ReiffHelper", t);
        } finally {
            reportLatch.countDown();
        }
    }

    /**
     * For about ten seconds it writes one byte per elapsed 100 ms, so the file length holds the
     * alive time in tenths of a second, up to about 100. The "rws" mode syncs each write, so if
     * the process dies at 3.4 s the file keeps about 34 bytes, which buildAliveTimeJson reports.
     * The file index is last_count, which initialize has already incremented.
     */
    private void recordBootTime() {
        SharedPreferences prefs = null;
        RandomAccessFile raf = null;
        File file;
        try {
            prefs = getCrashPrefs(context);
            int launchCount = prefs.getInt("last_count", 0);

            file = getBootTimeFile(context, processName, launchCount);
            file.getParentFile().mkdirs();
            raf = new RandomAccessFile(file, "rws");

            final byte[] buf = new byte[16];
            Log.i("ReiffHelper", "Read " + file + ", size: " + raf.length());
            // Truncation drops bytes left by an earlier launch with the same index, so the length
            // reflects only this run.
            raf.setLength(0);

            // prepare the buffer.
            Arrays.fill(buf, (byte) 100);

            // Time is tracked in 100 ms ticks, starting at construction, not at thread start.
            long lastSeq = createTime / 100;
            while (true) {
                long now = SystemClock.elapsedRealtime();
                // Number of ticks since the last write; e.g. a last tick of 120 and now = 12345 ms
                // gives 123 - 120 = 3 bytes.
                int len = (int) (now / 100 - lastSeq);

                // write the buffer.
                while (len > buf.length) {
                    // If the thread was delayed by more than 16 ticks, the backlog is written in
                    // full 16-byte chunks.
                    raf.write(buf);
                    len -= buf.length;
                }
                if (len > 0) {
                    raf.write(buf, 0, len);
                }
                lastSeq = now / 100;

                // The check comes after the write, so the final stretch is recorded before the
                // loop stops, just past ten seconds.
                if (now - this.createTime > 10000) {
                    break;
                }
                SystemClock.sleep(100);
            }

        } catch (Throwable t) {
            Log.w("ReiffHelper", t);
        } finally {
            closeQuietly(raf);
        }
    }
    private static boolean isMainProcess(String procName) {
        return TextUtils.equals(procName, mainProcessName);
    }

    /**
     * Polls every 100 ms for up to five seconds. In the main process, importance 0 exits without
     * any reset, so the count stays; importance 2 means the launch reached the background and is
     * treated as healthy at once. Child processes simply wait out the five seconds.
     */
    private void checkAndReset() {
        boolean isMainProcess = isMainProcess(this.processName);
        while (true) {
            if (SystemClock.elapsedRealtime() - this.createTime >= 5000) {
                break;
            }

            if (isMainProcess && getProcessImportance(context, this.processName) == 0) {
                Log.i("ReiffHelper", "Checked to be a unnormal process [" + this.processName + "]");
                return;
            }

            if (isMainProcess && getProcessImportance(context, this.processName) == 2) {
                Log.i("ReiffHelper", "Checked to be a background process [" + this.processName + "]");
                break;
            }

            SystemClock.sleep(100);
        }

        // The watchdog is switched off before the count is cleared, since the launch is now
        // treated as healthy.
        if (this.guard != null) {
            this.guard.enabled = false;
        }

        // still running fine.
        resetProcessCount(context, true, this.processName);
    }

    /**
     * With createResetFlag true, only the main process acts: it zeroes last_count and leaves a
     * flag that the next initialize consumes. With false, any process just zeroes the count.
     */
    private static void resetProcessCount(Context context, boolean createResetFlag, String procName) {
        Log.i("ReiffHelper", "do resetprocess [" + procName + "]");
        if (createResetFlag && !isMainProcess(procName)) {
            Log.i("ReiffHelper", "Skipped reset at process [" + procName + "]");
            return;
        }

        SharedPreferences prefs = getCrashPrefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("last_count", 0);
        if (createResetFlag) {
            editor.commit();    // Note. should commit before created the flag.

            File file = getResetFlagFile(context, procName);
            createFlagFile(file);
            // the count will be reset to zero at next boot fine.
            Log.i("ReiffHelper", "App started OK! Created the flag: " + file.getPath());

        } else {
            editor.commit();
            Log.i("ReiffHelper", "Reset the count: " + prefs.getInt("last_count", 0)
                    + " at process [" + procName + "].");
        }
    }
    /**
     * Returns true only if the file exists already or after createNewFile. If createNewFile
     * throws, a zero-length file is made through RandomAccessFile instead, but false is still
     * returned.
     */
    private static boolean createFlagFile(File file) {
        if (file.exists()) {
            return true;
        }

        try {
            file.createNewFile();
            if (file.exists()) {
                return true;
            }
        } catch (Throwable t) {
            Log.w("ReiffHelper", "createNewFile error: " + file.getPath(), t);

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "rws");
                raf.setLength(0);
            } catch (Exception e) {
                Log.w("ReiffHelper", "RandomAccessFile failed!", e);
            } finally {
                closeQuietly(raf);
            }
        }

        return false;
    }
    /**
     * Accepts null and logs rather than throws, so it is safe in finally blocks.
     */
    private static void closeQuietly(Closeable closable) {
        try {
            if (closable == null) {
                return;
            }
            closable.close();
        } catch (Throwable t) {
            Log.w("ReiffHelper", t);
        }
    }

    /**
     * Gives one flag per sanitized process name under boot_counter, and creates that directory on
     * each call.
     */
    private static File getResetFlagFile(Context context, String procName) {
        File appDir = context.getFilesDir();
        File flagDir = new File(appDir, "boot_counter");

        procName = sanitizeProcessName(procName);
        File file = new File(flagDir, procName + "-reset_flag");
        file.getParentFile().mkdirs();
        return file;
    }


    /**
     * Generated lazily once per process, so every upload from this process carries the same value.
     */
    private static String seqId;

    /**
     * The extra carries the current pid, and the flags start the activity in a fresh task that is
     * left out of recents. The calling thread then sleeps for an hour, and an interrupt starts the
     * full hour again.
     */
    public static void startRecoveryActivity(Context context) {
        try {
            Log.i("ReiffHelper", "recovery: ");
            Intent intent = new android.content.Intent();
            intent.putExtra("sleep_process_id", android.os.Process.myPid());
            intent.setClass(context, RecoveryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            while (true) {
                try {
                    // block this thread for an hour
                    Thread.sleep(1 * 60 * 60 * 1000);
                    break;
                } catch (InterruptedException unused) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * If killProcess does not end the process, System.exit(10) follows.
     */
    static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * If there is no network it returns early and keeps the boot-time data for a later attempt.
     * Boot times and their files are cleared only after postForm returns; an exception goes up to
     * run(), which logs it and leaves the data in place.
     */
    private void uploadCrash() throws Exception {
        Context context = this.context;
        if (TextUtils.isEmpty(getNetworkType(context))) {
            Log.i("ReiffHelper", "No network!");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        fillParams(params, context);
        SharedPreferences prefs = getCrashPrefs(context);
        String json = buildBootTimeJson(context, prefs);
        params.put("boot_time", json);
        final String targetUrl = "https://apm.example" + "/crash/launch_detect/";
        String result = postForm(targetUrl, params);
        Log.i("ReiffHelper", "Uploaded the crash! at process [" + this.processName + "], response: " + result);
        clearBootTimes(context, prefs);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body with ten-second connect and read
     * timeouts, reads the whole response, and on status 301 posts the same params again to the
     * Location header.
     */
    static String postForm(String urlStr, Map<String, String> params) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000); //设置超时时间
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);

        OutputStream os = null;
        BufferedWriter bw = null;
        InputStream in = null;
        String responseData = "";

        os = conn.getOutputStream();
        bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
        boolean first = true;
        // Entries with an empty key are skipped and null values become empty, so {a=1, b=null}
        // gives "a=1&b=" in map iteration order.
        for (Map.Entry<String,String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }

            if (!first) {
                bw.write("&");
            } else {
                first = false;
            }

            bw.write(URLEncoder.encode(key, "UTF-8")); //url编码
            bw.write("=");
            bw.write(URLEncoder.encode(value, "UTF-8"));
        }
        bw.flush();
        bw.close();
        bw = null;

        in = conn.getInputStream();
        responseData = readStream(in);
        in.close();
        in = null;

        int status = conn.getResponseCode();
        if(status == 301) {
            String newURL = conn.getHeaderField("Location");
            return postForm(newURL, params);
        }
        return responseData;
    }
    /**
     * Appends each chunk decoded with the platform default charset until end of stream.
     */
    private static String readStream(InputStream in) throws Exception{
        StringBuffer bos = new StringBuffer();
        int len = -1;
        byte[] buffer = new byte[4096];
        while ((len = in.read(buffer)) != -1) {
            bos.append(new String(buffer, 0, len));
        }
        return bos.toString();

    }

    // 获取当前语言
    static String getLanguage(Context context) {
        // Returns an empty string when there is no locale or the lookup throws.
        String lang = "";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                lang = locale.getLanguage();
            }
        } catch (Throwable t) {
            // do nothing.
        }
        return lang;
    }

    /**
     * Always two elements, name then code as text, with empty strings on failure, so fillParams
     * can index both safely.
     */
    static String[] getAppVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return new String[] { pinfo.versionName, "" + pinfo.versionCode };
        } catch (Throwable t) {
            return new String[] { "", "" };
        }
    }

    /**
     * The file on external storage wins over the stored preference; "" when neither gives a value
     * or something throws.
     */
    static String getOmegaId(Context context) {
        try {
            // 1. 读取 sdcard 上的文件
            String sdcardKey = readOmegaKeyFile();
            if (sdcardKey != null) {
                return sdcardKey;
            }

            // 2. Omega 内部sp
            SharedPreferences sp = context.getSharedPreferences("omega_user_info",
                    Context.MODE_PRIVATE);
            String id = sp.getString("omega_id", "");
            if (id.length() > 0) {
                return id;
            }
        } catch (Throwable t) {
            // do nothing.
        }
        return "";
    }

    /**
     * Reads up to 50 chars in one call and accepts the result only when exactly 36 or 22 were
     * read; otherwise, or if the file is missing or unreadable, it returns null.
     */
    private static String readOmegaKeyFile() {
        FileReader in = null;
        try {
            File keyPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File keyFile = new File(keyPath, ".omega.key");

            String value = null;
            if (keyFile.exists()) {
                in = new FileReader(keyFile);
                char[] buf = new char[50];
                int len = in.read(buf);

                if (len <= 0) {
                    // do nothing.
                } else if (len == 36 || len == 22) {
                    value = String.valueOf(buf, 0, len);
                } else {
                    // do nothing.
                }
            }
            return value;
        } catch (Throwable t) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * An empty result means "no usable connection", which uploadCrash treats as offline. Wi-Fi,
     * WiMAX and Ethernet give "WIFI"; mobile, or type 7 with a subtype, maps subtype 13 to "4G",
     * the listed subtypes to "3G" and anything else to "2G"; type 2, or type 7 without a subtype,
     * gives "".
     */
    static String getNetworkType(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return "";
            }

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return "";
            }

            int netType = networkInfo.getType();
            int netSubtype = networkInfo.getSubtype();

            if (netType == ConnectivityManager.TYPE_WIFI
                    || netType == ConnectivityManager.TYPE_WIMAX
                    || netType == ConnectivityManager.TYPE_ETHERNET) {
                return "WIFI";

            } else if (netType == ConnectivityManager.TYPE_MOBILE
                    || (netType == 7 /* ConnectivityManager.TYPE_BLUETOOTH */ && netSubtype > 0)) {

                if (netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
                        || netSubtype == 12 /* TelephonyManager.NETWORK_TYPE_EVDO_B */
                        || netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || netSubtype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || netSubtype == TelephonyManager.NETWORK_TYPE_HSUPA
                        || netSubtype == TelephonyManager.NETWORK_TYPE_HSPA
                        || netSubtype == TelephonyManager.NETWORK_TYPE_EHRPD
                        || netSubtype == 15 /* TelephonyManager.NETWORK_TYPE_HSPAP */) {
                    return "3G";

                } else if (netSubtype == 13 /* TelephonyManager.NETWORK_TYPE_LTE */) {
                    return "4G";

                } else {
                    return "2G";
                }

            } else if (netType == 2 /* TYPE_MOBILE_MMS */
                    || netType == 7 /* ConnectivityManager.TYPE_BLUETOOTH */) {
                return "";

            } else {
                return "2G";
            }

        } catch (Throwable t) {
            // do nothing.
        }

        return "";
    }

    /**
     * Joins a URL-safe random id with the creation time in millis, e.g. "<id>_1700000000000".
     */
    private static String getSeqId() {
        try {
            if (seqId == null) {
                seqId = generateUuid() + "_" + System.currentTimeMillis();
            }
            return seqId;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Gives one entry per earlier launch index 1..last_count-1, the length of its boot-time file
     * or -1 when missing, under the main process name. With last_count 5 that is four entries; the
     * current launch is left out.
     */
    private static String buildAliveTimeJson(Context context, SharedPreferences prefs) {
        try {
            int launchCount = prefs.getInt("last_count", 0);
            JSONObject json = new JSONObject();
            JSONArray timesJson = new JSONArray();

            for (int i = 1; i < launchCount; ++i) {
                File file = getBootTimeFile(context, mainProcessName, i);
                if (file.exists()) {
                    timesJson.put(file.length());
                } else {
                    timesJson.put(-1);
                }
            }
            json.put(mainProcessName, timesJson);
            return json.toString();
        } catch (Throwable t) {
            return "{}";
        }
    }
    /**
     * Uses the same index range as buildAliveTimeJson, taking the stored wall-clock start of each
     * launch, with -1 for a missing key.
     */
    private static String buildBootTimeJson(Context context, SharedPreferences prefs) {
        try {
            int launchCount = prefs.getInt("last_count", 0);
            JSONArray times = new JSONArray();
            for (int i = 1; i < launchCount; ++i) {
                times.put(prefs.getLong("boot_time_" + i, -1));
            }
            return times.toString();
        } catch (Throwable t) {
            // do nothing.
        }
        return "[]";
    }

    /**
     * Removes only the keys with the "boot_time_" prefix; the plain "boot_time" key used for the
     * gap test does not match and is kept. Then every file in the boot-time directory is deleted.
     */
    private static void clearBootTimes(Context context, SharedPreferences prefs) {
        try {
            Map<String, ?> all = prefs.getAll();
            if (all != null) {
                Set<String> keys = all.keySet();
                SharedPreferences.Editor editor = prefs.edit();
                for (final String key : keys) {
                    if (key.startsWith("boot_time_")) {
                        editor.remove(key);
                    }
                }
                editor.commit();
            }

            File bootTimeDir = getBootTimeDir(context);
            if (bootTimeDir.exists()) {
                File[] files = bootTimeDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } catch (Throwable t) {
            // do nothing.
        }
    }

    /**
     * The 16 random bytes give 22 URL-safe Base64 chars with no padding; replacing '_' with '-'
     * leaves letters, digits and '-' only.
     */
    private static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        byte[] buf = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());

        // base64Url
        String base64Url = Base64.encodeToString(buf, Base64.URL_SAFE | Base64.NO_PADDING
                | Base64.NO_WRAP);
        return base64Url.replace('_', '-');
    }
    /**
     * E.g. process "app:push" and count 3 give "boot-time-app_push-3.dat" in the boot_time
     * directory.
     */
    private static File getBootTimeFile(Context context, String procName, int launchCount) {
        String path = "boot-time-" + sanitizeProcessName(procName) + "-" + launchCount + ".dat";
        return new File(getBootTimeDir(context), path);
    }

    /**
     * A null map is returned as is. Otherwise it adds the device, app, network, id and time fields
     * to the caller's map and returns that same map.
     */
    static HashMap<String, String> fillParams(HashMap<String, String> map, Context context) {
        if (map == null) {
            return map;
        }
        map.put("os_type", "android");
        map.put("alive_time", buildAliveTimeJson(context, getCrashPrefs(context)));
        String[] version = getAppVersion(context);
        map.put("version_code", version[1]);
        map.put("version", version[0]);
        map.put("network_type", getNetworkType(context));
        map.put("app_name", context.getPackageName());
        map.put("model", "" + Build.MODEL);
        map.put("brand", "" + Build.BRAND);
        map.put("os_version", "" + Build.VERSION.RELEASE);
        map.put("oid", "" + getOmegaId(context));
        map.put("lang", "" + getLanguage(context));
        map.put("seq", getSeqId());
        map.put("phone_time", "" + System.currentTimeMillis());
        // The "nav" field holds the manifest meta-data value named "issue", or "" when it is
        // absent.
        String nav = getMetaData(context, "issue");
        map.put("nav", nav);
        return map;
    }
    /**
     * Returns "" when the meta-data is missing, not a string, blank, or when the lookup throws.
     */
    public static String getMetaData(Context context, String name) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey(name)) {
                    String apiKey = appInfo.metaData.getString(name);
                    if (apiKey != null && apiKey.trim().length() > 0) {
                        return apiKey;
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }


}
