/*
 * Writes log lines through a logger obtained under the tag third_pay_log. Each message is prefixed
 * with the calling class and method and followed by that caller's file and line, all read from the
 * current thread's stack.
 */
package com.didi.payment.thirdpay.util;

import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public class PayLog {

    private static String TAG = "third_pay_log";

    public static void logInfo(String scenes, String msg) {
    }


    public static void logDebug(String scenes, String msg) {
        Logger logger = CxLogOptimize.getLogger(TAG);
        // Index 4 picks a fixed frame counted from the top of the stack, so calling captureCaller
        // from a different depth reports a different frame.
        LogRecord logRecord = captureCaller(4);
        logInfo(scenes, msg);
        logger.info(String.format("%s %s %s", logRecord.message, msg, logRecord.location));
    }

    private static LogRecord captureCaller(int callStackindex) {
        LogRecord r = new LogRecord();

        StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
        if (callStack != null && callStack.length > callStackindex) {
            StackTraceElement traceElement = callStack[callStackindex];
            String className = traceElement.getClassName();

            if (TextUtils.isEmpty(className)) {
                return r;
            }

            // With no dot, lastIndexOf gives -1 and the whole name is kept; class com.example.Foo
            // in method bar gives Foo|bar.
            int lastIndex = className.lastIndexOf(".");

            r.message = className.substring(lastIndex + 1, className.length()) + "|" + traceElement.getMethodName();
            r.location = " (" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + ") ";
        } else {
            // A stack that is too short yields just the tag and an empty location.
            r.message = TAG;
        }

        return r;
    }

    private static class LogRecord {
        public String message = "";
        public String location = "";
    }
}
