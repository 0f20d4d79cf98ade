package com.didi.sdk.logging;

import android.util.Log;

import com.didi.sdk.logging.config.LogConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one logger per tag and log type; a logger writes to logcat under its tag the lines at
 * or above LogConfig's level, the type in front of each.
 */
public class LoggerFactory {

    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    public static Logger getLogger(String tag, String type) {
        return loggers.computeIfAbsent(type + "/" + tag, k -> new AndroidLogger(tag, type));
    }

    private static final class AndroidLogger implements Logger {
        private final String tag;
        private final String type;

        AndroidLogger(String tag, String type) {
            this.tag = tag;
            this.type = type;
        }

        private void write(Level level, int priority, String msg, Throwable e) {
            if (level.compareTo(LogConfig.getInstance().getLevel()) < 0) return;
            Log.println(priority, tag, "[" + type + "] " + msg + (e == null ? "" : "\n" + Log.getStackTraceString(e)));
        }

        @Override public void debug(String msg) { write(Level.DEBUG, Log.DEBUG, msg, null); }
        @Override public void debug(String msg, Throwable e) { write(Level.DEBUG, Log.DEBUG, msg, e); }
        @Override public void info(String msg) { write(Level.INFO, Log.INFO, msg, null); }
        @Override public void info(String msg, Throwable e) { write(Level.INFO, Log.INFO, msg, e); }
        @Override public void warn(String msg) { write(Level.WARN, Log.WARN, msg, null); }
        @Override public void warn(String msg, Throwable e) { write(Level.WARN, Log.WARN, msg, e); }
        @Override public void error(String msg) { write(Level.ERROR, Log.ERROR, msg, null); }
        @Override public void error(String msg, Throwable e) { write(Level.ERROR, Log.ERROR, msg, e); }
    }
}
