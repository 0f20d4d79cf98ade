package com.didi.sdk.logging;

import android.util.Log;

/**
 * Stand-in for the logging SDK's logger (not served): every level goes to Android's log under
 * the logger's tag, at or above the level LogConfig sets.
 */
public class Logger {
    private final String name;

    protected Logger(String name) {
        this.name = name;
    }

    private void println(Level level, String msg, Throwable t) {
        if (level.ordinal() < com.didi.sdk.logging.config.LogConfig.getInstance().getLevel().ordinal()) {
            return;
        }
        Log.println(level.priority, name, t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t));
    }

    public void debug(String msg) {
        println(Level.DEBUG, msg, null);
    }

    public void debug(String msg, Throwable t) {
        println(Level.DEBUG, msg, t);
    }

    public void info(String msg) {
        println(Level.INFO, msg, null);
    }

    public void info(String msg, Throwable t) {
        println(Level.INFO, msg, t);
    }

    public void infoFormat(String format, Object... args) {
        println(Level.INFO, String.format(format, args), null);
    }

    public void warn(String msg) {
        println(Level.WARN, msg, null);
    }

    public void warnFormat(String format, Object... args) {
        println(Level.WARN, String.format(format, args), null);
    }

    public void warnWithThrowable(String msg, Throwable t) {
        println(Level.WARN, msg, t);
    }

    public void error(String msg) {
        println(Level.ERROR, msg, null);
    }

    public void errorFormat(String format, Object... args) {
        println(Level.ERROR, String.format(format, args), null);
    }

    public void errorWithThrowable(String msg, Throwable t) {
        println(Level.ERROR, msg, t);
    }

    public void fatal(String msg) {
        println(Level.ERROR, msg, null);
    }

    /** The header each record gets; this stand-in writes none. */
    public void setHeaderType(HeaderType headerType) {
    }

    /** Writes one named record of fields, whatever level LogConfig sets. */
    public void infoEvent(String event, java.util.Map<String, ?> fields) {
        Log.println(Log.INFO, name, String.format("%s %s", event, fields));
    }
}
