/*
 * Sends each push log line to CxLogger at info level, under the given tag.
 */
package com.didi.sdk.push;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * The push SDK's log lines, written through the app's logger.
 */
class PushLog {
    static void log(String tag, String msg) {
        CxLogger.getLogger().logInfo(tag, msg);
    }
}
