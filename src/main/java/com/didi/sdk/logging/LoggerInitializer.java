package com.didi.sdk.logging;

import android.content.Context;

/**
 * Starts the logging SDK: keeps its settings. Lines go to logcat through LoggerFactory's
 * loggers, so there is no file writer or uploader to start.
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
