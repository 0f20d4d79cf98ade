/*
 * Sends each message to two sinks: the optional LogDelegate and logcat under the tag "omegasdk".
 * Every level method first calls log() and then writes to logcat. logcat is gated by
 * LogConfig.enabled, except for verbose, which is gated by LogConfig.verbose. Each method returns
 * logcat's result, or 0 when that write is gated off.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.content.Context;
import android.util.Log;

import com.didichuxing.omega.sdk.common.LogConfig;
import com.didichuxing.omega.sdk.common.LogDelegate;

public class OmegaLog {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void log(int level, String msg, Throwable throwable) {
        // The delegate always receives INFO and above, and lower levels only when verbose is on.
        // Example: logDebug with verbose off and enabled on skips the delegate but still writes to
        // logcat.
        if (LogDelegate.delegate != null && (LogConfig.verbose || level >= Log.INFO)) {
            LogDelegate.delegate.log(level, msg, throwable);
        }
    }


    public static int logVerbose(String msg) {
        log(Log.VERBOSE, msg, null);
        return LogConfig.verbose ? Log.v("omegasdk", msg) : 0;
    }

    public static int logDebug(String msg) {
        log(Log.DEBUG, msg, null);
        return LogConfig.enabled ? Log.d("omegasdk", msg) : 0;
    }

    public static int logInfo(String msg) {
        log(Log.INFO, msg, null);
        return LogConfig.enabled ? Log.i("omegasdk", msg) : 0;
    }

    public static int logInfo(String msg, Throwable tr) {
        log(Log.INFO, msg, tr);
        return LogConfig.enabled ? Log.i("omegasdk", msg, tr) : 0;
    }

    public static int logWarn(String msg) {
        log(Log.WARN, msg, null);
        return LogConfig.enabled ? Log.w("omegasdk", msg) : 0;
    }

    public static int logWarn(String msg, Throwable tr) {
        log(Log.WARN, msg, tr);
        return LogConfig.enabled ? Log.w("omegasdk", msg, tr) : 0;
    }


    public static int logError(String msg) {
        log(Log.ERROR, msg, null);
        return LogConfig.enabled ? Log.e("omegasdk", msg) : 0;
    }

    public static int logError(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
        return LogConfig.enabled ? Log.e("omegasdk", msg, tr) : 0;
    }

}
