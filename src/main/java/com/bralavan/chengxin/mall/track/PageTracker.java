/*
 * Derives the page name from whichever activity ActivityUtils reports on top, so the answer
 * follows the screens as they come and go and needs no registration.
 */
package com.bralavan.chengxin.mall.track;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 埋点里的当前页面名
 */
public class PageTracker {

    /**
     * The screen in front (its class name), or "" when none is.
     */
    public static String getPageName() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top.getClass().getSimpleName() : "";
    }
}
