package com.didi.sdk.logging;

import android.content.Context;

/**
 * Stand-in for the logging SDK's start (not served): keeps the config; log lines go to Android's
 * log, so there is no file writer or uploader to start.
 */
public class LoggerInitializer {
    private static LoggerConfig config;
    private static boolean mainProcess;

    public static void init(Context context, LoggerConfig loggerConfig) {
        config = loggerConfig;
    }

    public static void initMainProcess(Context context, LoggerConfig loggerConfig) {
        config = loggerConfig;
        mainProcess = true;
    }
}
