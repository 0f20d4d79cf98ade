/*
 * Builds one named analytics event that carries the entry page number as its only field and
 * reports it, keeping no state between calls.
 */
package com.bralavan.chengxin.mall.track;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * 消息（IM）入口的埋点
 */
public class ImTracker {

    /**
     * @param source 入口所在页面：2 为商城网页
     */
    public static void trackEnterClick(int source) {
        CxLogger.getOmegaTool().event("cx_im_enter_click").put("source", source).report();
    }
}
