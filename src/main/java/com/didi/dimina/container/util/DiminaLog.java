/*
 * Static logging helpers that write to Android logcat under the Dimina tag, with tracked and
 * thread variants that can also write to a remote logger. The plain variants write only when
 * DiminaSdk.config is null or in debug mode. The tracked and thread variants always write to
 * logcat, and they also send a remote copy only when a config exists and debug is off. Two timing
 * helpers keep per-tag timestamps in static maps and log the milliseconds between successive calls
 * that use the same tag.
 */
package com.didi.dimina.container.util;

import android.os.Looper;
import android.util.Log;

import com.didi.dimina.container.DiminaSdk;
import com.didi.sdk.util.collection.CollectionUtils;
import com.bralavan.chengxin.optimize.CxLogOptimize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiminaLog {
    private final static String TAG = "Dimina";
    private final static com.didi.sdk.logging.Logger logger = CxLogOptimize.getLogger(TAG);
    /**
     * Holds the last timestamp per tag for trackTiming and is shared by all callers; entries are
     * never removed, so a tag keeps timing from its previous call for as long as the class stays
     * loaded.
     */
    private static final Map<String, Long> startTimes = new HashMap<>();
    /**
     * Serves recordStepTiming in the same way, kept apart from startTimes so the same tag can be
     * timed by both helpers without interference.
     */
    private static final Map<String, Long> stepTimes = new HashMap<>();

    public static void logInfo(String msg) {
        // A null config counts as debug, so these messages reach logcat whenever no config is set.
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfoWithTag(String tag, String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.i(TAG + " " + tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebugWithTag(String tag, String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.d(TAG + " " + tag, msg);
        }
    }

    public static void logError(String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.e(TAG +" "+ tag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (DiminaSdk.config == null || DiminaSdk.config.isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void logInfoTracked(String tag, String msg) {
        // The remote copy is written only outside debug mode with a config present; the logcat
        // line below is written in every case, joined as tag and message with a colon, e.g.
        // page:loaded.
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.infoFormat("[%s] %s", tag, msg);
        }
        Log.i(TAG, tag + ":" + msg);
    }

    public static void logDebugTracked(String tag, String msg) {
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.debug(String.format("[%s] %s", tag, msg));
        }
        Log.d(TAG, tag + ":" + msg);
    }

    /**
     * The first call for a tag stores the time and logs -1 as the duration; each later call logs
     * the milliseconds since the previous call with that tag and moves the stored time forward,
     * e.g. calls at 1000 and 1250 ms log -1 and then 250.
     */
    public static void trackTiming(String tag, String content) {
        if (startTimes.containsKey(tag)) {
            long nextTimeStamp = System.currentTimeMillis();
            Long lastTimeStamp = startTimes.put(tag, nextTimeStamp);
            if (lastTimeStamp != null) {
                logInfoTracked("dotting", " | " + (nextTimeStamp - lastTimeStamp) + " | " + content + " | tag:" + getDottingTagName(tag));
            }
        } else {
            startTimes.put(tag, System.currentTimeMillis());
            logInfoTracked("dotting", " | -1 | " + content + " | tag:" + getDottingTagName(tag));
        }
    }

    /**
     * Maps the four known timing tags, each written with a leading space, to short names; any
     * other tag leaves the name in the log line empty.
     */
    private static String getDottingTagName(String tag) {
        switch (tag) {
            case " dotting time main":
                return "main";
            case " dotting time Mait.getAppInfo":
                return "Mait.getAppInfo";
            case " dotting time dm.js":
                return "dm.js";
            case " dotting time app.js":
                return "app.js";
        }
        return "";
    }

    public static void logErrorTracked(String tag, String msg) {
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.errorFormat("[%s] %s", tag, msg);
        }
        Log.e(TAG, tag + ":" + msg);
    }

    public static void logWarnTracked(String tag, String msg) {
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.errorFormat("[%s] %s", tag, msg);
        }
        Log.w(TAG, tag + ":" + msg);
    }

    public static void logInfoWithThread(String tag, String msg) {
        Log.i(buildLogPrefix() + " " + tag, msg);
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.infoFormat("[%s] %s", buildLogPrefix() + " " + tag, msg);
        }
    }

    public static void logInfoDefault(String msg) {
        logInfoWithThread("", msg);
    }

    public static void logWarnWithThread(String tag, String msg) {
        Log.w(buildLogPrefix() + " " + tag, msg);
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.warnFormat("[%s] %s", buildLogPrefix() + " " + tag, msg);
        }
    }

    public static void logErrorWithThread(String tag, String msg) {
        Log.e(buildLogPrefix() + " " + tag, msg);
        if (DiminaSdk.config != null && !DiminaSdk.config.isDebug) {
            logger.errorFormat("[%s] %s", buildLogPrefix() + " " + tag, msg);
        }
    }

    /**
     * Logs the message and then the full stack trace as two separate error lines, both through the
     * thread variant.
     */
    public static void logErrorWithException(String tag, String msg, Throwable thr) {
        logErrorWithThread(tag, msg);
        logErrorWithThread(tag, android.util.Log.getStackTraceString(thr));
    }

    /**
     * Works like trackTiming but uses its own stepTimes map, logs through logInfoWithThread and
     * shows the raw tag; the first call for a tag logs a start line with no duration.
     */
    public static void recordStepTiming(String tag, String content) {
        if (stepTimes.containsKey(tag)) {
            long nextTimeStamp = System.currentTimeMillis();
            Long lastTimeStamp = stepTimes.put(tag, nextTimeStamp);
            if (lastTimeStamp != null) {
                logInfoWithThread("计时", " | " + (nextTimeStamp - lastTimeStamp) + " | " + content + " | tag:" + tag);
            }
        } else {
            stepTimes.put(tag, System.currentTimeMillis());
            logInfoWithThread("计时 -> 开始", content + " | tag:" + tag);
        }
    }

    /**
     * Logs the size first, then one line per element with its index; a null or empty list gives a
     * single notice line instead.
     */
    public static void logList(String tag, String oneToOneLineTitle, List<?> datas) {
        logInfoDefault(tag + "\t size=" + SizeUtils.sizeOf(datas));
        if (CollectionUtils.isEmpty(datas)) {
            logInfoWithThread(oneToOneLineTitle, "list 为null 或者 size=0");
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            logInfoWithThread(oneToOneLineTitle, "第" + i + "个 ->" + datas.get(i));
        }
    }

    /**
     * Gives, e.g., Dimina-PM:false worker-2 followed by a space, where the boolean tells whether
     * the calling thread runs the main Looper; threads without a Looper count as not main.
     */
    private static String buildLogPrefix() {
        String isMainThread = isMainThread() ? "true" : "false";
        return TAG + "-PM:" + isMainThread + " " + currentThreadLabel() + " ";
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static String currentThreadLabel() {
        StringBuilder threadLabelBuilder = new StringBuilder();
        String threadName = Thread.currentThread().getName();
        // Names longer than 12 characters keep their first five and last five characters, and the
        // thread's hash code is added so threads with matching shortened names can be told apart;
        // e.g. pool-1-thread-14 becomes pool-...ad-14 followed by the hash.
        if (threadName.length() > 12) {
            threadLabelBuilder.append(threadName.substring(0, 5));
            threadLabelBuilder.append("..." + threadName.substring(threadName.length() - 5));
            threadLabelBuilder.append(" " + Thread.currentThread().hashCode());
        } else {
            threadLabelBuilder.append(threadName);
        }
        return threadLabelBuilder.toString();
    }
}
