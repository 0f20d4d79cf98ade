/*
 * Picks a logger by tag: the two push tags go to the "push" log, and all others go to "main".
 */
package com.bralavan.chengxin.optimize;

import androidx.annotation.Keep;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * 按标签选择推送日志或主日志的日志器
 */

@Keep
public class CxLogOptimize {
    /**
     * 获取日志器
     */
    public static Logger getLogger(String tag) {
        // Matching is exact and case-sensitive, and a null tag falls through to main.
        if("DiDiPush".equals(tag)||"didiPush".equals(tag)){
            return LoggerFactory.getLogger(tag, "push");
        }else {
            return LoggerFactory.getLogger(tag, "main");
        }
    }
}
