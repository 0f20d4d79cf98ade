/*
 * Writes each message-center log line at info level through CxLogger under the single tag
 * CXMessageLog.
 */
package com.bralavan.chengxin.messagecenter;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class MessageLog {

    public static void log(String msg) {
        CxLogger.getLogger().logInfo("CXMessageLog", msg);
    }
}
