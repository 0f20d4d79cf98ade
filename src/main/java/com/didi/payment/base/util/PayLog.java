/*
 * Static logging helpers that put the sub-tag in brackets before each message and hand it to write
 * with a numeric level. They then send it to a CxLogOptimize logger named PayLog, with the
 * caller's tag added in brackets in front.
 */
package com.didi.payment.base.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bralavan.chengxin.optimize.CxLogOptimize;

public class PayLog {
    private static String tag = "PayLog";
    private static boolean enabled = false;

    public PayLog() {
    }

    public static void logVerbose(String tag, String subTag, String msg) {
        // For example, tag Pay, subTag Init and msg started become "[Init] started" here and
        // "[Pay] [Init] started" at the logger.
        msg = String.format("[%s] %s", subTag, msg);
        // The levels passed to write follow the android.util.Log constants: 2 verbose, 3 debug, 4
        // info, 5 warn, 6 error.
        write(2, tag, msg);
        // Verbose messages reach the logger at debug level, through the same call that logDebug
        // uses.
        CxLogOptimize.getLogger(PayLog.tag).debug(String.format("[%s] %s", tag, msg));
    }

    public static void logDebug(String tag, String subTag, String msg) {
        msg = String.format("[%s] %s", subTag, msg);
        write(3, tag, msg);
        CxLogOptimize.getLogger(PayLog.tag).debug(String.format("[%s] %s", tag, msg));
    }

    public static void logInfo(String tag, String subTag, String msg) {
        msg = String.format("[%s] %s", subTag, msg);
        write(4, tag, msg);
        CxLogOptimize.getLogger(PayLog.tag).info(String.format("[%s] %s", tag, msg));
    }

    public static void logWarn(String tag, String subTag, String msg) {
        msg = String.format("[%s] %s", subTag, msg);
        write(5, tag, msg);
        CxLogOptimize.getLogger(PayLog.tag).warn(String.format("[%s] %s", tag, msg));
    }

    public static void logError(String tag, String subTag, String msg) {
        msg = String.format("[%s] %s", subTag, msg);
        write(6, tag, msg);
        CxLogOptimize.getLogger(PayLog.tag).error(String.format("[%s] %s", tag, msg));
    }

    public static void logException(String tag, String subTag, String msg, Throwable throwable) {
        // The stack trace from Log.getStackTraceString is appended after the message, separated by
        // a space, and the result is logged at error level.
        msg = String.format("[%s] %s %s", subTag, msg, Log.getStackTraceString(throwable));
        write(6, tag, msg);
        CxLogOptimize.getLogger(PayLog.tag).error(String.format("[%s] %s", tag, msg));
    }

    private static void write(int level, @NonNull String tag, String msg) {
        if (enabled) {
        }

    }
}
