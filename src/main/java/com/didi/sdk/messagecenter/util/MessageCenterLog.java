/*
 * Static logging helpers that pass info, debug, warn and error messages to one shared logger
 * tagged "MessageCenter", so callers never need a logger instance of their own.
 */
package com.didi.sdk.messagecenter.util;

import com.didi.sdk.logging.Logger;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public class MessageCenterLog {

    private static Logger logger = CxLogOptimize.getLogger("MessageCenter");

    public static void info(String message) {
        logger.info(message);
    }

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void warn(String message) {
        logger.warn(message);
    }

    public static void error(String message) {
        logger.error(message);
    }
}
