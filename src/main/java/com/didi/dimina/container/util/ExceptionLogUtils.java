/*
 * Sends an exception's stack trace to DiminaLog's thread-aware error log. A bare message can be
 * logged the same way, because logError wraps it in a new Exception.
 */
package com.didi.dimina.container.util;

import android.util.Log;

import androidx.annotation.Nullable;

import com.didi.dimina.container.DiminaSdk;

public class ExceptionLogUtils {

    private static final String TAG = "DebugExceptionUtil";

    public static void logException(@Nullable Exception exception) {
        String stackTrace = Log.getStackTraceString(exception);
        DiminaLog.logErrorWithThread(TAG, "运行时抛出异常 -> " + stackTrace);
        // The trace is written twice, first after a prefixed message and then on its own.
        DiminaLog.logErrorWithThread(TAG, Log.getStackTraceString(exception));

        if (DiminaSdk.config != null && DiminaSdk.config.isDebug) {
            // the debug flag is read, but nothing further happens here
        }
    }

    public static void logError(String errorMessage) {
        logException(new Exception(errorMessage));
    }
}
