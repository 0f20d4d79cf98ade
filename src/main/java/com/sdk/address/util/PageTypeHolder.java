/*
 * Keeps a single process-wide page type, which starts at -1. AddressTracker.trackQueryCity reports
 * only when the value is 102.
 */
package com.sdk.address.util;

/**
 * 存储页面类型
 * 主要用于跨文件夹获取页面类型以判断上报埋点
 */
public class PageTypeHolder {
    private static int pageType = -1;

    public static void setPageType(int type) {
        pageType = type;
    }

    public static int getPageType() {
        return pageType;
    }
}
