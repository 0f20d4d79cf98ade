/*
 * Logging facade with one process-wide instance. getInstance lazily creates a LevelLogger at DEBUG
 * unless setInstance has installed another logger. LevelLogger forwards to android.util.Log only
 * when a message's priority is at or above its threshold. buildTag gives tags a "UT-" prefix and a
 * bounded length.
 */
package com.didi.tools.ultron.loader;

import android.util.Log;

import androidx.annotation.NonNull;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public abstract class Logger {
    // 20 characters plus the 3-character "UT-" prefix caps tags at 23, the StringBuilder capacity
    // below.
    private static final int MAX_TAG_LENGTH = 20;

    private static Logger instance;

    // Shares the Logger.class lock with getInstance, so a replacement is seen by later getInstance
    // calls. Passing null brings back the lazily created default.
    static synchronized void setInstance(Logger logger) {
        instance = logger;
    }

    // Example: "NetworkConnectionManagerImpl" (28 characters) becomes "UT-NetworkConnectionMan". A
    // tag of exactly 20 characters comes through whole. A null tag throws.
    public static String buildTag(@NonNull String tag) {
        int tagLength = tag.length();
        StringBuilder newTag = new StringBuilder(23);
        newTag.append("UT-");
        if (tagLength >= MAX_TAG_LENGTH) {
            newTag.append(tag.substring(0, MAX_TAG_LENGTH));
        } else {
            newTag.append(tag);
        }
        return newTag.toString();
    }

    // The level argument is ignored here; LevelLogger keeps its own copy.
    public Logger(int level) {
    }

    public abstract void verbose(String tag, String message, Throwable... error);

    public abstract void debug(String tag, String message, Throwable... error);

    public abstract void info(String tag, String message, Throwable... error);

    public abstract void warn(String tag, String message, Throwable... error);

    public abstract void error(String tag, String message, Throwable... error);

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new LevelLogger(Log.DEBUG);
        }
        return instance;
    }

    public static class LevelLogger extends Logger {
        /**
         * Threshold compared against Log priority constants, which rise from VERBOSE through
         * ERROR.
         */
        private int level;

        public LevelLogger(int level) {
            super(level);
            this.level = level;
        }

        @Override
        public void verbose(String tag, String message, Throwable... error) {
            // With the default DEBUG threshold, verbose messages are dropped and debug through
            // error pass. The same check pattern repeats in every method below.
            if (level <= Log.VERBOSE) {
                // Only the first Throwable is logged; any others are ignored. A null or empty
                // array uses the two-argument call.
                if (error != null && error.length >= 1) {
                    Log.v(tag, message, error[0]);
                } else {
                    Log.v(tag, message);
                }
            }
        }

        @Override
        public void debug(String tag, String message, Throwable... error) {
            if (level <= Log.DEBUG) {
                if (error != null && error.length >= 1) {
                    Log.d(tag, message, error[0]);
                } else {
                    Log.d(tag, message);
                }
            }
        }

        @Override
        public void info(String tag, String message, Throwable... error) {
            if (level <= Log.INFO) {
                if (error != null && error.length >= 1) {
                    Log.i(tag, message, error[0]);
                } else {
                    Log.i(tag, message);
                }
            }
        }

        @Override
        public void warn(String tag, String message, Throwable... error) {
            if (level <= Log.WARN) {
                if (error != null && error.length >= 1) {
                    Log.w(tag, message, error[0]);
                } else {
                    Log.w(tag, message);
                }
            }
        }

        @Override
        public void error(String tag, String message, Throwable... error) {
            if (level <= Log.ERROR) {
                if (error != null && error.length >= 1) {
                    Log.e(tag, message, error[0]);
                } else {
                    Log.e(tag, message);
                }
            }
        }
    }
}
