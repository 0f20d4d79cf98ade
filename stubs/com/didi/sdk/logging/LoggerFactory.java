package com.didi.sdk.logging;

/**
 * Stand-in for the logging SDK's factory (not served): one logger per tag; the file name is the
 * SDK's log file, which this stand-in does not write.
 */
public class LoggerFactory {
    public static Logger getLogger(String tag, String fileName) {
        return new Logger(tag);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
