/*
 * Static logging facade with two sinks, Android logcat and a logger from CxLogOptimize. The public
 * info() goes through logSafely into log, which formats the message once and sends it to each
 * enabled sink. Both on/off switches are static flags shared by every caller in the process:
 * logcat is off by default and the logger is on by default. The logger only receives INFO and
 * higher.
 */
package com.didi.common.map.log;

import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public class MapLog {

    private static boolean logcatEnabled = false;

    private static final String TAG = "DidiMapBaMaiLog";
    /**
     * Created once when the class loads, under the fixed TAG. The tag a caller passes only sets
     * the logcat tag and the message prefix.
     */
    private static Logger logger = CxLogOptimize.getLogger(TAG);
    private static boolean cxEnabled = true;

    /**
     * 设置是否输出logcat日志，默认是false
     */
    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    /**
     * 设置是否输出到日志记录器，默认是true
     */
    public static void setCxEnabled(boolean enabled) {
        cxEnabled = enabled;
    }

    /**
     * Any Exception from formatting or output is swallowed, for example an IllegalFormatException
     * when args don't match format. That message is dropped and the caller never sees the error.
     */
    private static void logSafely(int level, Throwable t, String tag, String format, Object ... args) {
        try {
            log(level, t, tag, format, args);
        } catch (Exception e) {
        }
    }

    private static void log(int level, Throwable t, String tag, String format, Object ... args) {
        // A call with neither text nor a throwable logs nothing.
        if (TextUtils.isEmpty(format) && t == null) {
            return;
        }

        // The caller's tag becomes the prefix and the suffix is empty. For example, tag "Nav",
        // format "zoom %d" and arg 5 give the logcat line "Nav zoom 5 ", with a trailing space.
        LogTag tags = new LogTag(tag, "");

        String msg = null;
        if (logcatEnabled) {
            msg = TextUtils.isEmpty(format) ? "" : String.format(format, args);
            StringBuffer sb = new StringBuffer().append(tags.prefix).append(" ").append(msg).append(" ").append(tags.suffix);
            String line = sb.toString();
            if (!TextUtils.isEmpty(line)) {
                // Only ERROR and WARN attach the throwable. A level outside the five listed, such
                // as ASSERT, writes nothing to logcat.
                switch (level) {
                    case Log.ERROR:
                        Log.e(tag, line, t);
                        break;
                    case Log.WARN:
                        Log.w(tag, line, t);
                        break;
                    case Log.INFO:
                        Log.i(tag, line);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, line);
                        break;
                    case Log.VERBOSE:
                        Log.v(tag, line);
                        break;
                }
            }
        }

        // Android levels are VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6 and ASSERT 7. The check
        // passes INFO, WARN and ERROR, plus ASSERT, which then matches no case below.
        if (cxEnabled && level >= Log.INFO) {
            String logMessage = msg != null ? msg : (TextUtils.isEmpty(format) ? "" : String.format(format, args));
            switch (level) {
                case Log.ERROR:
                    if (t == null) {
                        // With no throwable, the logger's format methods are used. With a
                        // throwable, the "%s %s" text is built first and passed along with it.
                        logger.errorFormat("%s %s", tags.prefix, logMessage);
                    } else {
                        logger.errorWithThrowable(String.format("%s %s", tags.prefix, logMessage), t);
                    }
                    break;
                case Log.WARN:
                    if (t == null) {
                        logger.warnFormat("%s %s", tags.prefix, logMessage);
                    } else {
                        logger.warnWithThrowable(String.format("%s %s", tags.prefix, logMessage), t);
                    }
                    break;
                case Log.INFO:
                    logger.infoFormat("%s %s", tags.prefix, logMessage);
                    break;
            }
        }
    }

    public static void info(String tag, String format, Object ... args) {
        // The throwable is null here, so an empty format makes log() return at once.
        logSafely(Log.INFO, null, tag, format, args);
    }

    private static class LogTag{
        public String prefix = "";
        public String suffix = "";

        private LogTag(){
            super();
        }

        private LogTag(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }
}
