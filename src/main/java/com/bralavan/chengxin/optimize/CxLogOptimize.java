package com.bralavan.chengxin.optimize;

import androidx.annotation.Keep;

import com.didi.sdk.logging.j;
import com.didi.sdk.logging.l;

/**
 * 按标签选择推送日志或主日志的日志器
 */

@Keep
public class CxLogOptimize {
    /**
     * 获取日志器
     */
    public static j getLogger(String tag) {
        if("DiDiPush".equals(tag)||"didiPush".equals(tag)){
            return l.a(tag, "push");
        }else {
            return l.a(tag, "main");
        }
    }
}
